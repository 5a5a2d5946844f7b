/*
 * Gives ChatMessageLinkModel a fluent builder surface. Each setter stores one inherited field and
 * returns this, typed as ChatMessageLinkModel_. The parent overrides (id, layout, show, hide,
 * setChatHandlerListener) only narrow the return type, so one chain can mix them freely.
 * createNewHolder supplies the ChatLinkMessageViewHolder the model binds into. equals and hashCode
 * decide whether two models describe the same row, and reset returns every field to its default
 * before the parent resets its own state.
 */
package co.pridania.thebudapp.ui.chat;

import android.support.annotation.LayoutRes;
import android.view.View;

import co.pridania.thebudapp.model.ChatMessageViewModel;

import com.belravan.client.sdk.ISdkProxy;

public class ChatMessageLinkModel_ extends ChatMessageLinkModel {
  /**
   * Each call returns a new, empty holder; nothing is cached here.
   */
  @Override
  protected ChatLinkMessageViewHolder createNewHolder() {
    return new ChatLinkMessageViewHolder();
  }

  /**
   * Keeps the parent's handling and only narrows the return type, so the call can sit in the
   * middle of a setter chain.
   */
  @Override
  protected ChatMessageLinkModel_ setChatHandlerListener(BudBaseAdapter.OnChatHandlerListener chatHandlerListener) {
    super.setChatHandlerListener(chatHandlerListener);
    return this;
  }

  /**
   * The three id overloads pass unchanged to the parent's id logic; overriding them keeps the
   * chain typed as ChatMessageLinkModel_ after an id is set.
   */
  @Override
  public ChatMessageLinkModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ChatMessageLinkModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ChatMessageLinkModel_ id(CharSequence key, long secondaryKey) {
    super.id(key, secondaryKey);
    return this;
  }

  @Override
  public ChatMessageLinkModel_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ChatMessageLinkModel_ show() {
    super.show();
    return this;
  }

  @Override
  public ChatMessageLinkModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ChatMessageLinkModel_ hide() {
    super.hide();
    return this;
  }

  /**
   * The plain field setters and getters start here. Setters store the value with no validation, so
   * null listeners, a null time or a negative unreadCount are accepted as given.
   */
  public ChatMessageLinkModel_ showAvatar(boolean showAvatar) {
    this.showAvatar = showAvatar;
    return this;
  }

  public boolean showAvatar() {
    return showAvatar;
  }

  public ChatMessageLinkModel_ isSameUser(boolean isSameUser) {
    this.isSameUser = isSameUser;
    return this;
  }

  public boolean isSameUser() {
    return isSameUser;
  }

  public ChatMessageLinkModel_ isSameUserNext(boolean isSameUserNext) {
    this.isSameUserNext = isSameUserNext;
    return this;
  }

  public boolean isSameUserNext() {
    return isSameUserNext;
  }

  public ChatMessageLinkModel_ failClickListener(
      View.OnClickListener failClickListener) {
    this.failClickListener = failClickListener;
    return this;
  }

  public View.OnClickListener failClickListener() {
    return failClickListener;
  }

  public ChatMessageLinkModel_ showSenderName(boolean showSenderName) {
    this.showSenderName = showSenderName;
    return this;
  }

  public boolean showSenderName() {
    return showSenderName;
  }

  public ChatMessageLinkModel_ time(String time) {
    this.time = time;
    return this;
  }

  public String time() {
    return time;
  }

  public ChatMessageLinkModel_ unreadCount(int unreadCount) {
    this.unreadCount = unreadCount;
    return this;
  }

  public int unreadCount() {
    return unreadCount;
  }

  public ChatMessageLinkModel_ mediaClickListener(
      View.OnClickListener mediaClickListener) {
    this.mediaClickListener = mediaClickListener;
    return this;
  }

  public View.OnClickListener mediaClickListener() {
    return mediaClickListener;
  }

  public ChatMessageLinkModel_ chatMessage(
      ChatMessageViewModel chatMessage) {
    this.chatMessage = chatMessage;
    return this;
  }

  public ChatMessageViewModel chatMessage() {
    return chatMessage;
  }

  public ChatMessageLinkModel_ avatarClickListener(
      View.OnClickListener avatarClickListener) {
    this.avatarClickListener = avatarClickListener;
    return this;
  }

  public View.OnClickListener avatarClickListener() {
    return avatarClickListener;
  }

  public ChatMessageLinkModel_ sdkProxy(ISdkProxy sdkProxy) {
    this.sdkProxy = sdkProxy;
    return this;
  }

  public ISdkProxy sdkProxy() {
    return sdkProxy;
  }

  /**
   * Clears this class's eleven fields first, then lets the parent clear its own state. false, null
   * and 0 are also Java's field defaults, so a reset model matches a freshly built one in these
   * fields.
   */
  @Override
  public ChatMessageLinkModel_ reset() {
    showAvatar = false;
    isSameUser = false;
    isSameUserNext = false;
    failClickListener = null;
    showSenderName = false;
    time = null;
    unreadCount = 0;
    mediaClickListener = null;
    chatMessage = null;
    avatarClickListener = null;
    sdkProxy = null;
    super.reset();
    return this;
  }

  /**
   * Parent equality is checked before any field. The three click listeners are compared only by
   * whether they are null, so two models holding different non-null listeners are equal. time,
   * chatMessage and sdkProxy use their own equals, and two nulls count as equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ChatMessageLinkModel_)) return false;
    if (!super.equals(o)) return false;
    ChatMessageLinkModel_ that = (ChatMessageLinkModel_) o;
    if (showAvatar != that.showAvatar) return false;
    if (isSameUser != that.isSameUser) return false;
    if (isSameUserNext != that.isSameUserNext) return false;
    if ((failClickListener == null) != (that.failClickListener == null)) return false;
    if (showSenderName != that.showSenderName) return false;
    if (time != null ? !time.equals(that.time) : that.time != null) return false;
    if (unreadCount != that.unreadCount) return false;
    if ((mediaClickListener == null) != (that.mediaClickListener == null)) return false;
    if (chatMessage != null ? !chatMessage.equals(that.chatMessage) : that.chatMessage != null) return false;
    if ((avatarClickListener == null) != (that.avatarClickListener == null)) return false;
    if (sdkProxy != null ? !sdkProxy.equals(that.sdkProxy) : that.sdkProxy != null) return false;
    return true;
  }

  /**
   * Mirrors equals: each listener adds 1 if present and 0 if absent, so equal models hash alike.
   * Each step multiplies the running value by 31 before adding the next term, and int overflow
   * wraps. For example, with a parent hash of 0 and only showAvatar true, the first step gives 1
   * and the ten later steps scale that to 31^10, wrapped to 32 bits.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (showAvatar ? 1 : 0);
    result = 31 * result + (isSameUser ? 1 : 0);
    result = 31 * result + (isSameUserNext ? 1 : 0);
    result = 31 * result + (failClickListener != null ? 1 : 0);
    result = 31 * result + (showSenderName ? 1 : 0);
    result = 31 * result + (time != null ? time.hashCode() : 0);
    result = 31 * result + unreadCount;
    result = 31 * result + (mediaClickListener != null ? 1 : 0);
    result = 31 * result + (chatMessage != null ? chatMessage.hashCode() : 0);
    result = 31 * result + (avatarClickListener != null ? 1 : 0);
    result = 31 * result + (sdkProxy != null ? sdkProxy.hashCode() : 0);
    return result;
  }

  /**
   * Listeners and sdkProxy print through their own toString, and the parent's text is appended
   * after the closing brace.
   */
  @Override
  public String toString() {
    return "ChatMessageLinkModel_{" +
        "showAvatar=" + showAvatar +
        ", isSameUser=" + isSameUser +
        ", isSameUserNext=" + isSameUserNext +
        ", failClickListener=" + failClickListener +
        ", showSenderName=" + showSenderName +
        ", time=" + time +
        ", unreadCount=" + unreadCount +
        ", mediaClickListener=" + mediaClickListener +
        ", chatMessage=" + chatMessage +
        ", avatarClickListener=" + avatarClickListener +
        ", sdkProxy=" + sdkProxy +
        "}" + super.toString();
  }
}
