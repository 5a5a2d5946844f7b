/*
 * Concrete model used to build file messages through chained calls such as
 * id(...).chatMessage(...).sdkProxy(...): each setter assigns a field declared higher in the
 * hierarchy and returns this, with a same-named getter beside it. Overrides of id, layout, show,
 * hide and setChatHandlerListener call super and only narrow the return type to keep the chain
 * typed. reset clears every field here before super.reset, and equals and hashCode decide whether
 * two models count as the same content, comparing listeners only by whether they are set.
 */
package co.pridania.thebudapp.ui.chat;

import android.support.annotation.LayoutRes;
import android.view.View;

import co.pridania.thebudapp.model.ChatMessageViewModel;

import com.belravan.client.sdk.ISdkProxy;

public class ChatMessageFileModel_ extends ChatMessageFileModel {

  public ChatMessageFileModel_ showAvatar(boolean showAvatar) {
    this.showAvatar = showAvatar;
    return this;
  }

  public boolean showAvatar() {
    return showAvatar;
  }

  public ChatMessageFileModel_ isSameUser(boolean isSameUser) {
    this.isSameUser = isSameUser;
    return this;
  }

  public boolean isSameUser() {
    return isSameUser;
  }

  public ChatMessageFileModel_ isSameUserNext(boolean isSameUserNext) {
    this.isSameUserNext = isSameUserNext;
    return this;
  }

  public boolean isSameUserNext() {
    return isSameUserNext;
  }

  /**
   * Only whether this listener is null affects equals and hashCode, not which instance it is.
   */
  public ChatMessageFileModel_ failClickListener(View.OnClickListener failClickListener) {
    this.failClickListener = failClickListener;
    return this;
  }

  public View.OnClickListener failClickListener() {
    return failClickListener;
  }

  public ChatMessageFileModel_ showSenderName(boolean showSenderName) {
    this.showSenderName = showSenderName;
    return this;
  }

  public boolean showSenderName() {
    return showSenderName;
  }

  public ChatMessageFileModel_ time(String time) {
    this.time = time;
    return this;
  }

  public String time() {
    return time;
  }

  public ChatMessageFileModel_ unreadCount(int unreadCount) {
    this.unreadCount = unreadCount;
    return this;
  }

  public int unreadCount() {
    return unreadCount;
  }

  public ChatMessageFileModel_ mediaClickListener(View.OnClickListener mediaClickListener) {
    this.mediaClickListener = mediaClickListener;
    return this;
  }

  public View.OnClickListener mediaClickListener() {
    return mediaClickListener;
  }

  /**
   * bind and getDefaultLayout dereference chatMessage and its main content item, so this must be
   * set before the model is laid out or bound.
   */
  public ChatMessageFileModel_ chatMessage(ChatMessageViewModel chatMessage) {
    this.chatMessage = chatMessage;
    return this;
  }

  public ChatMessageViewModel chatMessage() {
    return chatMessage;
  }

  public ChatMessageFileModel_ avatarClickListener(View.OnClickListener avatarClickListener) {
    this.avatarClickListener = avatarClickListener;
    return this;
  }

  public View.OnClickListener avatarClickListener() {
    return avatarClickListener;
  }

  /**
   * bind uses sdkProxy to load thumbnails and to start, cancel and query downloads, so it must be
   * set whenever a thumbnail URL exists or the file has no local path.
   */
  public ChatMessageFileModel_ sdkProxy(ISdkProxy sdkProxy) {
    this.sdkProxy = sdkProxy;
    return this;
  }

  public ISdkProxy sdkProxy() {
    return sdkProxy;
  }

  /**
   * Overridden only to return this type so the call can sit in a chain.
   */
  @Override
  protected ChatMessageFileModel_ setChatHandlerListener(
      BudBaseAdapter.OnChatHandlerListener chatHandlerListener) {
    super.setChatHandlerListener(chatHandlerListener);
    return this;
  }

  /**
   * Each id overload delegates to super and returns this type, keeping chained configuration
   * typed.
   */
  @Override
  public ChatMessageFileModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ChatMessageFileModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ChatMessageFileModel_ id(CharSequence key, long secondaryKey) {
    super.id(key, secondaryKey);
    return this;
  }

  @Override
  public ChatMessageFileModel_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ChatMessageFileModel_ show() {
    super.show();
    return this;
  }

  @Override
  public ChatMessageFileModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ChatMessageFileModel_ hide() {
    super.hide();
    return this;
  }

  /**
   * Supplies the holder type that bind expects.
   */
  @Override
  protected ChatFileMessageViewHolder createNewHolder() {
    return new ChatFileMessageViewHolder();
  }

  /**
   * Restores each field to its Java default before the base reset runs. After this, chatMessage is
   * null, so it must be set again before binding.
   */
  @Override
  public ChatMessageFileModel_ reset() {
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
   * Calls super.equals first, then compares each field. Listeners count only by presence, so two
   * models that differ only in listener instances are equal; chatMessage and sdkProxy use their
   * own equals.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ChatMessageFileModel_)) return false;
    if (!super.equals(o)) return false;

    ChatMessageFileModel_ that = (ChatMessageFileModel_) o;

    if (showAvatar != that.showAvatar) return false;
    if (isSameUser != that.isSameUser) return false;
    if (isSameUserNext != that.isSameUserNext) return false;
    // Equal only if both listeners are set or both are null.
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
   * Mirrors equals: each field is folded in as 31 * result + value, and listeners add 1 when
   * present, 0 when absent. For example, if super.hashCode() is 0 and showAvatar is true, result
   * becomes 1; with isSameUser false it then becomes 31.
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
    result = 31 * result + (unreadCount);
    result = 31 * result + (mediaClickListener != null ? 1 : 0);
    result = 31 * result + (chatMessage != null ? chatMessage.hashCode() : 0);
    result = 31 * result + (avatarClickListener != null ? 1 : 0);
    result = 31 * result + (sdkProxy != null ? sdkProxy.hashCode() : 0);
    return result;
  }

  /**
   * Lists every field, with listeners printed via their own toString, then appends the base class
   * text after the closing brace.
   */
  @Override
  public String toString() {
    return "ChatMessageFileModel_{"
        + "showAvatar=" + showAvatar
        + ", isSameUser=" + isSameUser
        + ", isSameUserNext=" + isSameUserNext
        + ", failClickListener=" + failClickListener
        + ", showSenderName=" + showSenderName
        + ", time=" + time
        + ", unreadCount=" + unreadCount
        + ", mediaClickListener=" + mediaClickListener
        + ", chatMessage=" + chatMessage
        + ", avatarClickListener=" + avatarClickListener
        + ", sdkProxy=" + sdkProxy
        + "}"
        + super.toString();
  }
}
