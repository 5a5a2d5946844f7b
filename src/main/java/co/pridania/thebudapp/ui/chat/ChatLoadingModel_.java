/*
 * Concrete Epoxy model for the loading header, with fluent setters and getters for the state
 * fields it inherits; each setter returns this so calls can be chained. reset, equals, hashCode
 * and toString all cover the same eleven fields around the parent's versions. A field added to the
 * parent but left out of these four is ignored when models are compared or reset.
 */
package co.pridania.thebudapp.ui.chat;

import android.support.annotation.LayoutRes;
import android.view.View;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.model.ChatMessageViewModel;

import com.belravan.client.sdk.ISdkProxy;

public class ChatLoadingModel_ extends ChatLoadingModel {
  public ChatLoadingModel_() {
    super();
  }

  /**
   * Setters assign the inherited field directly and return this. They do no checks, so null and
   * any int are taken as given.
   */
  public ChatLoadingModel_ showAvatar(boolean showAvatar) {
    this.showAvatar = showAvatar;
    return this;
  }

  public boolean showAvatar() {
    return showAvatar;
  }

  public ChatLoadingModel_ isSameUser(boolean isSameUser) {
    this.isSameUser = isSameUser;
    return this;
  }

  public boolean isSameUser() {
    return isSameUser;
  }

  public ChatLoadingModel_ isSameUserNext(boolean isSameUserNext) {
    this.isSameUserNext = isSameUserNext;
    return this;
  }

  public boolean isSameUserNext() {
    return isSameUserNext;
  }

  /**
   * Listener setters store the object, but equals and hashCode only look at whether it is null.
   * Replacing one listener with another therefore does not mark the model as changed.
   */
  public ChatLoadingModel_ failClickListener(View.OnClickListener failClickListener) {
    this.failClickListener = failClickListener;
    return this;
  }

  public View.OnClickListener failClickListener() {
    return failClickListener;
  }

  public ChatLoadingModel_ showSenderName(boolean showSenderName) {
    this.showSenderName = showSenderName;
    return this;
  }

  public boolean showSenderName() {
    return showSenderName;
  }

  public ChatLoadingModel_ time(String time) {
    this.time = time;
    return this;
  }

  public String time() {
    return time;
  }

  public ChatLoadingModel_ unreadCount(int unreadCount) {
    this.unreadCount = unreadCount;
    return this;
  }

  public int unreadCount() {
    return unreadCount;
  }

  public ChatLoadingModel_ mediaClickListener(View.OnClickListener mediaClickListener) {
    this.mediaClickListener = mediaClickListener;
    return this;
  }

  public View.OnClickListener mediaClickListener() {
    return mediaClickListener;
  }

  public ChatLoadingModel_ chatMessage(ChatMessageViewModel chatMessage) {
    this.chatMessage = chatMessage;
    return this;
  }

  public ChatMessageViewModel chatMessage() {
    return chatMessage;
  }

  public ChatLoadingModel_ avatarClickListener(View.OnClickListener avatarClickListener) {
    this.avatarClickListener = avatarClickListener;
    return this;
  }

  public View.OnClickListener avatarClickListener() {
    return avatarClickListener;
  }

  public ChatLoadingModel_ sdkProxy(ISdkProxy sdkProxy) {
    this.sdkProxy = sdkProxy;
    return this;
  }

  public ISdkProxy sdkProxy() {
    return sdkProxy;
  }

  /**
   * Narrows the return type so this call can be chained like the setters.
   */
  @Override
  protected ChatLoadingModel_ setChatHandlerListener(
      BudBaseAdapter.OnChatHandlerListener chatHandlerListener) {
    super.setChatHandlerListener(chatHandlerListener);
    return this;
  }

  /**
   * Supplies the holder type that the layout below is bound into.
   */
  @Override
  protected ChatLoadingViewHolder createNewHolder() {
    return new ChatLoadingViewHolder();
  }

  /**
   * Matches the layout named on the parent's annotation; it applies when no layout(...) override
   * has been set.
   */
  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.header_chat_list_view;
  }

  /**
   * The id and visibility overrides only call the parent and return this for chaining.
   */
  @Override
  public ChatLoadingModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ChatLoadingModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ChatLoadingModel_ id(CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public ChatLoadingModel_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ChatLoadingModel_ show() {
    super.show();
    return this;
  }

  @Override
  public ChatLoadingModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ChatLoadingModel_ hide() {
    super.hide();
    return this;
  }

  /**
   * Restores every field to its Java default before the parent reset, so a reused model starts
   * from the same state as a new one.
   */
  @Override
  public ChatLoadingModel_ reset() {
    this.showAvatar = false;
    this.isSameUser = false;
    this.isSameUserNext = false;
    this.failClickListener = null;
    this.showSenderName = false;
    this.time = null;
    this.unreadCount = 0;
    this.mediaClickListener = null;
    this.chatMessage = null;
    this.avatarClickListener = null;
    this.sdkProxy = null;
    super.reset();
    return this;
  }

  /**
   * Two models are equal only if the parent check passes and every field here matches. time,
   * chatMessage and sdkProxy are compared with equals, the booleans and unreadCount by value, and
   * the listeners by null-ness alone.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ChatLoadingModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    ChatLoadingModel_ that = (ChatLoadingModel_)o;

    if (showAvatar != that.showAvatar) {
      return false;
    }
    if (isSameUser != that.isSameUser) {
      return false;
    }
    if (isSameUserNext != that.isSameUserNext) {
      return false;
    }
    if ((failClickListener == null) != (that.failClickListener == null)) {
      return false;
    }
    if (showSenderName != that.showSenderName) {
      return false;
    }
    // Null-safe comparison: two null times are equal, and a null time never equals a non-null one.
    if (time != null ? !time.equals(that.time) : that.time != null) {
      return false;
    }
    if (unreadCount != that.unreadCount) {
      return false;
    }
    if ((mediaClickListener == null) != (that.mediaClickListener == null)) {
      return false;
    }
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

  /**
   * Folds each field into the parent hash with the usual 31 multiplier, treating listeners by
   * null-ness as equals does, so equal models hash alike. For example, a parent hash of 2 with
   * showAvatar true gives 31*2+1 = 63 after the first step. Overflow simply wraps.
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
   * Lists the fields here, then appends the parent's string.
   */
  @Override
  public String toString() {
    return "ChatLoadingModel_{"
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
