/*
 * Builds an Intent for MediaPreviewContentItemFragment that carries the three extras the injector
 * requires. The calls form a chain: chatMessages, then playSelected, then position, then build.
 * Each step returns an object that offers only the next setter, so build cannot be reached until
 * all three are set. Every step writes into the same outer intent and bundler.
 */
package co.pridania.thebudapp.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.f2prateek.dart.henson.Bundler;

import java.util.ArrayList;

import org.parceler.Parcels;

public class MediaPreviewContentItemFragment$$IntentBuilder {
    private Intent intent;
    private Bundler bundler;

    public MediaPreviewContentItemFragment$$IntentBuilder(Context context) {
        intent = new Intent(context, MediaPreviewContentItemFragment.class);
        bundler = Bundler.create();
    }

    public MediaPreviewContentItemFragment$$IntentBuilder.AfterSettingChatMessages chatMessages(ArrayList<ContentItem> chatMessages) {
        // Wrapped with Parceler so the list can be stored as a Parcelable and later unwrapped by
        // the injector.
        bundler.put("chatMessages", Parcels.wrap(chatMessages));
        return new MediaPreviewContentItemFragment$$IntentBuilder.AfterSettingChatMessages();
    }

    public class AfterSettingChatMessages {
        public MediaPreviewContentItemFragment$$IntentBuilder.AfterSettingPlaySelected playSelected(boolean playSelected) {
            bundler.put("playSelected", playSelected);
            return new MediaPreviewContentItemFragment$$IntentBuilder.AfterSettingPlaySelected();
        }
    }

    public class AfterSettingPlaySelected {
        public MediaPreviewContentItemFragment$$IntentBuilder.AllSet position(int position) {
            bundler.put("position", position);
            return new MediaPreviewContentItemFragment$$IntentBuilder.AllSet();
        }
    }

    public class AllSet {
        public Intent build() {
            // Extras reach the intent only here; the earlier setters fill only the bundler.
            intent.putExtras(bundler.get());
            return intent;
        }
    }
}
