/*
 * ChatMessageSystemModel_ is the concrete model the chat list instantiates for
 * ChatMessageSystemModel. Every inherited field gets a fluent setter that returns this and a
 * same-named getter, so configuration can be chained. The id, layout, show, hide and
 * handler-listener overrides only narrow the return type. createNewHolder supplies a
 * ChatMessageSystemViewHolder and getDefaultLayout returns the fixed system layout. reset clears
 * every field, and equals and hashCode give Epoxy the value it compares to decide whether a row
 * must be rebound.
 */
package co.pridania.thebudapp.ui.chat;

import android.support.annotation.LayoutRes;
import android.view.View;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.model.ChatMessageViewModel;

import com.belravan.client.sdk.ISdkProxy;

public class ChatMessageSystemModel_ extends ChatMessageSystemModel {

  /**
   * Setters assign the inherited field directly with no checks or copies. Most of these fields are
   * not read by ChatMessageSystemModel.bind, but they still take part in equals and hashCode.
   */
  public ChatMessageSystemModel_ showAvatar(boolean showAvatar) {
    this.showAvatar = showAvatar;
    return this;
  }

  public boolean showAvatar() {
    return showAvatar;
  }

  public ChatMessageSystemModel_ isSameUser(boolean isSameUser) {
    this.isSameUser = isSameUser;
    return this;
  }

  public boolean isSameUser() {
    return isSameUser;
  }

  public ChatMessageSystemModel_ isSameUserNext(boolean isSameUserNext) {
    this.isSameUserNext = isSameUserNext;
    return this;
  }

  public boolean isSameUserNext() {
    return isSameUserNext;
  }

  public ChatMessageSystemModel_ failClickListener(View.OnClickListener failClickListener) {
    this.failClickListener = failClickListener;
    return this;
  }

  public View.OnClickListener failClickListener() {
    return failClickListener;
  }

  public ChatMessageSystemModel_ showSenderName(boolean showSenderName) {
    this.showSenderName = showSenderName;
    return this;
  }

  public boolean showSenderName() {
    return showSenderName;
  }

  public ChatMessageSystemModel_ time(String time) {
    this.time = time;
    return this;
  }

  public String time() {
    return time;
  }

  public ChatMessageSystemModel_ unreadCount(int unreadCount) {
    this.unreadCount = unreadCount;
    return this;
  }

  public int unreadCount() {
    return unreadCount;
  }

  public ChatMessageSystemModel_ mediaClickListener(View.OnClickListener mediaClickListener) {
    this.mediaClickListener = mediaClickListener;
    return this;
  }

  public View.OnClickListener mediaClickListener() {
    return mediaClickListener;
  }

  /**
   * The only field bind reads here, calling getBody on it without a null check, so it must be set
   * before binding.
   */
  public ChatMessageSystemModel_ chatMessage(ChatMessageViewModel chatMessage) {
    this.chatMessage = chatMessage;
    return this;
  }

  public ChatMessageViewModel chatMessage() {
    return chatMessage;
  }

  public ChatMessageSystemModel_ avatarClickListener(View.OnClickListener avatarClickListener) {
    this.avatarClickListener = avatarClickListener;
    return this;
  }

  public View.OnClickListener avatarClickListener() {
    return avatarClickListener;
  }

  public ChatMessageSystemModel_ sdkProxy(ISdkProxy sdkProxy) {
    this.sdkProxy = sdkProxy;
    return this;
  }

  public ISdkProxy sdkProxy() {
    return sdkProxy;
  }

  /**
   * Typed-return override; the listener is stored by the base class.
   */
  @Override
  protected ChatMessageSystemModel_ setChatHandlerListener(BudBaseAdapter.OnChatHandlerListener handlerListener) {
    super.setChatHandlerListener(handlerListener);
    return this;
  }

  @Override
  public ChatMessageSystemModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ChatMessageSystemModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ChatMessageSystemModel_ id(CharSequence key, long secondaryKey) {
    super.id(key, secondaryKey);
    return this;
  }

  @Override
  public ChatMessageSystemModel_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ChatMessageSystemModel_ show() {
    super.show();
    return this;
  }

  @Override
  public ChatMessageSystemModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ChatMessageSystemModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected ChatMessageSystemViewHolder createNewHolder() {
    return new ChatMessageSystemViewHolder();
  }

  /**
   * Matches the layout named on ChatMessageSystemModel's annotation, so every system row uses the
   * same layout whoever sent the message.
   */
  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.chat_message_system;
  }

  @Override
  public ChatMessageSystemModel_ reset() {
    // Fields are cleared before super.reset, leaving the model like a fresh one: booleans false,
    // references null, unreadCount 0.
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

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ChatMessageSystemModel_)) return false;
    // Base state is checked first; only then are the fields compared one by one.
    if (!super.equals(o)) return false;

    ChatMessageSystemModel_ that = (ChatMessageSystemModel_) o;
    if (showAvatar != that.showAvatar) {
      return false;
    }
    if (isSameUser != that.isSameUser) {
      return false;
    }
    if (isSameUserNext != that.isSameUserNext) {
      return false;
    }
    // Click listeners are compared only by presence
    if ((failClickListener == null) != (that.failClickListener == null)) {
      return false;
    }
    if (showSenderName != that.showSenderName) {
      return false;
    }
    // Null-safe: two null times are equal, while null against non-null is not.
    if (time != null ? !time.equals(that.time) : that.time != null) {
      return false;
    }
    if (unreadCount != that.unreadCount) {
      return false;
    }
    if ((mediaClickListener == null) != (that.mediaClickListener == null)) {
      return false;
    }
    // Relies on ChatMessageViewModel.equals, so a view model that is not equal to the old one
    // marks the row as changed.
    if (chatMessage != null ? !chatMessage.equals(that.chatMessage) : that.chatMessage != null) {
      return false;
    }
    if ((avatarClickListener == null) != (that.avatarClickListener == null)) {
      return false;
    }
    if (sdkProxy != null ? !sdkProxy.equals(that.sdkProxy) : that.sdkProxy != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Same scheme as equals. Listeners count only as present (1) or absent (0), so models whose
    // listeners differ only by instance hash alike and equals stays consistent with hashCode.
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

  @Override
  public String toString() {
    // The base toString follows this class's fields after the closing brace.
    return "ChatMessageSystemModel_{"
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
