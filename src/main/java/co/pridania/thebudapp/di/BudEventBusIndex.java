/*
 * EventBus subscriber index: a fixed table from subscriber class to its subscriber methods, with
 * each method's event type, thread mode, priority and stickiness. The static block fills the map
 * once, at class load, through putIndex. EventBus then calls getSubscriberInfo during registration
 * instead of scanning a class for annotated methods. Each entry names a method as a string, and
 * EventBus finds it by that name and event type on the listed class. So a renamed method, a
 * changed parameter type or a new @Subscribe method must be reflected here, or registration either
 * fails or silently misses the method.
 */
package co.pridania.thebudapp.di;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class BudEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class; only the classes put in the static block below have
     * entries.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The five-argument form sets thread mode, priority and sticky. Here MAIN, 0 and true mean
        // delivery on the main thread and, on registering, the last posted UIUserSelectEvent
        // sticky event is delivered at once.
        putIndex(new SimpleSubscriberInfo(co.pridania.thebudapp.ui.fragment.CreateTaskFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUIUserSelectEvent", co.pridania.thebudapp.ui.event.UIUserSelectEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // The two-argument form takes EventBus defaults: ThreadMode.POSTING (delivery on the
        // posting thread), priority 0 and not sticky.
        putIndex(new SimpleSubscriberInfo(co.pridania.thebudapp.ui.activity.ShareMediaActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("selectedMediaChannel", co.pridania.thebudapp.ui.event.chat.UISelectedMediaChannel.class),
        }));

        putIndex(new SimpleSubscriberInfo(co.pridania.thebudapp.ui.media.file.FileFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFileClickSelectEvent", co.pridania.thebudapp.ui.media.file.event.UIFileClickSelectEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(co.pridania.thebudapp.ui.dialog.NativeCallDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("selectedMediaChannel", co.pridania.thebudapp.ui.event.chat.UISelectedMediaChannel.class),
        }));

        // A class may list several methods; each is matched to its own event type, here
        // UIImageSelectItem and UIGalleryVideoDownloadEvent.
        putIndex(new SimpleSubscriberInfo(co.pridania.thebudapp.ui.media.gallery.GalleryFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUIopenMediaEvent", co.pridania.thebudapp.ui.media.event.UIImageSelectItem.class),
            new SubscriberMethodInfo("onUIGalleryVideoDownloadEvent", co.pridania.thebudapp.ui.media.gallery.event.UIGalleryVideoDownloadEvent.class),
        }));

        // Three arguments give a main-thread delivery with default priority 0 and no stickiness.
        putIndex(new SimpleSubscriberInfo(co.pridania.thebudapp.api.mediators.ui.UiProgressMediator.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDismissEvent", co.pridania.thebudapp.ui.dialog.BudStringAlertDialog.OnDismissEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(co.pridania.thebudapp.ui.fragment.MembersFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOrganizationSelectedMemberEvent", co.pridania.thebudapp.ui.event.OrganizationSelectedMemberEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // callUserEvent stays on the posting thread but is sticky, so a UICallUserEvent posted
        // before this fragment registers still reaches it.
        putIndex(new SimpleSubscriberInfo(co.pridania.thebudapp.ui.fragment.GroupCallFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("selectedMediaChannel", co.pridania.thebudapp.ui.event.chat.UISelectedMediaChannel.class),
            new SubscriberMethodInfo("callUserEvent", co.pridania.thebudapp.ui.event.call.UICallUserEvent.class, ThreadMode.POSTING, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(co.pridania.thebudapp.ui.activity.ViewSharedMediaActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("selectedMediaChannel", co.pridania.thebudapp.ui.event.chat.UISelectedMediaChannel.class),
        }));

        // Sticky and non-sticky methods can share one class; only onOrganizationSelectedEvent
        // receives a past sticky event on registration.
        putIndex(new SimpleSubscriberInfo(co.pridania.thebudapp.ui.fragment.GroupEditFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOrganizationSelectedEvent", co.pridania.thebudapp.ui.event.OrganizationSelectedEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("muteEvent", co.pridania.thebudapp.ui.event.UIMuteEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(co.pridania.thebudapp.ui.fragment.SettingsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUpdateUserEvent", co.pridania.thebudapp.ui.event.UpdateUserEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // Fourteen handlers. Lookup is by name plus event type, so
        // onOrganizationSelectedMemberEvent here takes ui.event.chat.UIOpenMediaEvent and is
        // separate from the MembersFragment method of that name. The two UIOpenMediaEvent classes
        // from different packages are distinct event types.
        putIndex(new SimpleSubscriberInfo(co.pridania.thebudapp.ui.fragment.GroupChatFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUIOpenChat", co.pridania.thebudapp.ui.dialog.UIOpenChat.class),
            new SubscriberMethodInfo("oneToOneMessageEvent", co.pridania.thebudapp.customized.chat.event.UIOneToOneMessageEvent.class),
            new SubscriberMethodInfo("reportUserMessageEvent", co.pridania.thebudapp.customized.chat.event.UIReportUserMessageEvent.class),
            new SubscriberMethodInfo("removeUserMessageEvent", co.pridania.thebudapp.customized.chat.event.UIRemoveUserMessageEvent.class),
            new SubscriberMethodInfo("onUICopyTextEvent", co.pridania.thebudapp.ui.event.UICopyTextEvent.class),
            new SubscriberMethodInfo("onUIChatMessageMenuEvent", co.pridania.thebudapp.ui.event.chat.UIChatMessageMenuEvent.class),
            new SubscriberMethodInfo("onUIChatMessagePlayEvent", co.pridania.thebudapp.ui.event.chat.UIChatMessagePlayEvent.class),
            new SubscriberMethodInfo("onOrganizationSelectedMemberEvent", co.pridania.thebudapp.ui.event.chat.UIOpenMediaEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("answearSelect", co.pridania.thebudapp.ui.event.chat.UIChatQuestionEvent.class),
            new SubscriberMethodInfo("answerConfirm", co.pridania.thebudapp.ui.event.chat.UIAnswerEvent.class),
            new SubscriberMethodInfo("answerCustomEvent", co.pridania.thebudapp.ui.event.chat.UIAnswerCustomEvent.class),
            new SubscriberMethodInfo("onUISelectMentionEvent", co.pridania.thebudapp.ui.event.UISelectMentionEvent.class),
            new SubscriberMethodInfo("onUIopenMediaEvent", co.pridania.thebudapp.customized.chat.event.UIOpenMediaEvent.class),
            new SubscriberMethodInfo("onFileClickSelectEvent", co.pridania.thebudapp.ui.media.file.event.UIFileClickSelectEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(co.pridania.thebudapp.ui.media.link.LinkFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("openBrowserEvent", co.pridania.thebudapp.ui.media.link.event.UIOpenBrowserEvent.class),
        }));

        // Sticky on the main thread, like the SettingsFragment entry.
        putIndex(new SimpleSubscriberInfo(co.pridania.thebudapp.ui.fragment.MemberOrganizationFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUpdateUserOrganizationEvent", co.pridania.thebudapp.ui.event.UpdateUserOrganizationEvent.class, ThreadMode.MAIN, 0, true),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        // HashMap.put replaces any earlier entry, so listing the same subscriber class twice keeps
        // only the last one.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // Classes not in the table yield null, and EventBus then finds their subscriber methods by
        // reflection.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
