/*
 * Concrete model for media messages. It supplies the ChatMediaMessageViewHolder that
 * ChatMessageMediaModel.bind fills, plus chainable setters and getters for the inherited fields
 * bind reads, above all chatMessage, sdkProxy and mediaClickListener. The parent overrides (id,
 * layout, show, hide, setChatHandlerListener) only return this with the narrower type. equals and
 * hashCode decide whether two models describe the same row, and reset restores defaults before the
 * parent resets.
 */
package co.pridania.thebudapp.ui.chat;

import android.support.annotation.LayoutRes;
import android.view.View;

import co.pridania.thebudapp.model.ChatMessageViewModel;

import com.belravan.client.sdk.ISdkProxy;

public class ChatMessageMediaModel_ extends ChatMessageMediaModel {
  /**
   * Returns a new empty holder on every call; bind fills its views later.
   */
  @Override
  protected ChatMediaMessageViewHolder createNewHolder() {
    return new ChatMediaMessageViewHolder();
  }

  /**
   * Same parent behaviour; the narrower return type lets the call be chained.
   */
  @Override
  protected ChatMessageMediaModel_ setChatHandlerListener(BudBaseAdapter.OnChatHandlerListener chatHandlerListener) {
    super.setChatHandlerListener(chatHandlerListener);
    return this;
  }

  /**
   * Each id overload passes straight to the parent and returns this, so setters can follow it in
   * one chain.
   */
  @Override
  public ChatMessageMediaModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ChatMessageMediaModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ChatMessageMediaModel_ id(CharSequence key, long secondaryKey) {
    super.id(key, secondaryKey);
    return this;
  }

  @Override
  public ChatMessageMediaModel_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ChatMessageMediaModel_ show() {
    super.show();
    return this;
  }

  @Override
  public ChatMessageMediaModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ChatMessageMediaModel_ hide() {
    super.hide();
    return this;
  }

  public ChatMessageMediaModel_ showAvatar(boolean showAvatar) {
    this.showAvatar = showAvatar;
    return this;
  }

  public boolean showAvatar() {
    return showAvatar;
  }

  public ChatMessageMediaModel_ isSameUser(boolean isSameUser) {
    this.isSameUser = isSameUser;
    return this;
  }

  public boolean isSameUser() {
    return isSameUser;
  }

  public ChatMessageMediaModel_ isSameUserNext(boolean isSameUserNext) {
    this.isSameUserNext = isSameUserNext;
    return this;
  }

  public boolean isSameUserNext() {
    return isSameUserNext;
  }

  public ChatMessageMediaModel_ failClickListener(
      View.OnClickListener failClickListener) {
    this.failClickListener = failClickListener;
    return this;
  }

  public View.OnClickListener failClickListener() {
    return failClickListener;
  }

  public ChatMessageMediaModel_ showSenderName(boolean showSenderName) {
    this.showSenderName = showSenderName;
    return this;
  }

  public boolean showSenderName() {
    return showSenderName;
  }

  public ChatMessageMediaModel_ time(String time) {
    this.time = time;
    return this;
  }

  public String time() {
    return time;
  }

  public ChatMessageMediaModel_ unreadCount(int unreadCount) {
    this.unreadCount = unreadCount;
    return this;
  }

  public int unreadCount() {
    return unreadCount;
  }

  /**
   * bind's tap handler calls this listener without a null check when the main item has a local
   * file, so a model for such a message needs one set.
   */
  public ChatMessageMediaModel_ mediaClickListener(
      View.OnClickListener mediaClickListener) {
    this.mediaClickListener = mediaClickListener;
    return this;
  }

  public View.OnClickListener mediaClickListener() {
    return mediaClickListener;
  }

  /**
   * bind and getDefaultLayout both dereference chatMessage, so it must be set before the model is
   * bound.
   */
  public ChatMessageMediaModel_ chatMessage(
      ChatMessageViewModel chatMessage) {
    this.chatMessage = chatMessage;
    return this;
  }

  public ChatMessageViewModel chatMessage() {
    return chatMessage;
  }

  public ChatMessageMediaModel_ avatarClickListener(
      View.OnClickListener avatarClickListener) {
    this.avatarClickListener = avatarClickListener;
    return this;
  }

  public View.OnClickListener avatarClickListener() {
    return avatarClickListener;
  }

  /**
   * bind calls this proxy to load thumbnails and to start or cancel downloads; the setter stores
   * it without checks.
   */
  public ChatMessageMediaModel_ sdkProxy(ISdkProxy sdkProxy) {
    this.sdkProxy = sdkProxy;
    return this;
  }

  public ISdkProxy sdkProxy() {
    return sdkProxy;
  }

  /**
   * Own fields go back to false, null or 0 first, then the parent resets, and the model is
   * returned so the chain can continue.
   */
  @Override
  public ChatMessageMediaModel_ reset() {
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
   * Listeners count only as present or absent, so two models that differ only in which non-null
   * click listener they hold compare equal. time, chatMessage and sdkProxy compare with equals,
   * treating two nulls as a match.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ChatMessageMediaModel_)) return false;
    if (!super.equals(o)) return false;
    ChatMessageMediaModel_ that = (ChatMessageMediaModel_) o;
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
   * Kept in step with equals so equal models hash alike. Four fields follow unreadCount, so a
   * model with unreadCount 2 and otherwise default fields hashes 2 × 31^4 = 1,847,042 higher than
   * the same model with unreadCount 0.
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
   * Prints every field and appends the parent's text after the closing brace.
   */
  @Override
  public String toString() {
    return "ChatMessageMediaModel_{" +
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
