/*
 * Shows users in a horizontal RecyclerView and forwards user lists and chat messages to
 * PresencesAdapter, which holds the displayed state. A separate list of UserIds is stored only in
 * this view, copied on the way in and on the way out. init runs only outside the layout editor, so
 * in edit mode the adapter and list stay null.
 */
package co.pridania.thebudapp.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.adapter.presences.PresencesAdapter;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PresencesView extends LinearLayout {

    /**
     * Filled by ButterKnife.bind in init; it is null until then.
     */
    @BindView(R.id.rvList) RecyclerView presencesList;

    private PresencesAdapter presencesAdapter;
    /**
     * Starts as an immutable empty list; setPresences replaces it with a private ArrayList copy.
     */
    private List<UserId> presences = Collections.emptyList();

    public PresencesView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init();
        }
    }

    public PresencesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init();
        }
    }

    public PresencesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init();
        }
    }

    public void setUsers(@NonNull List<User> users) {
        presencesAdapter.setUsers(users);
    }

    /**
     * Returns a fresh copy on each call, so callers cannot change the stored list through it.
     */
    public List<UserId> getPresences() {
        return new ArrayList<>(presences);
    }

    public void setPresences(List<UserId> presences) {
        this.presences = new ArrayList<>(presences);
    }

    public void updateState(ChatMessage chatMessage) {
        presencesAdapter.updateState(chatMessage);
    }

    private void init() {
        View view = inflate(getContext(), R.layout.recyler_view, this);
        // With a root passed, inflate returns this view, so binding fills presencesList before it
        // is configured below.
        ButterKnife.bind(view);

        presencesAdapter = new PresencesAdapter();

        presencesList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        presencesList.setAdapter(presencesAdapter);
    }
}
