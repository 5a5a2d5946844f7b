/*
 * Holds one chat group's live state on top of its Group: who is online, shared media, balancer
 * info, per-user states and per-user lists of avatar session states. It turns that state into
 * lists for display (online users, sorted avatars, sorted groups) and answers questions about
 * sessions, sharing, ringing and reconnect timeouts. It can be built from a Group, another
 * SdkGroup, a Realm record or a Parcel. It writes only the Group and the online ids back to Realm,
 * while the Parcel form carries every field. setOffline clears the live state and resets each user
 * state to its default.
 */
package com.belravan.client.sdk.dataobjects.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.Filterable;
import com.belravan.client.sdk.internal.realm.group.GroupRealmObject;
import com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject;
import com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTimeComparator;

public class SdkGroup implements Parcelable, Filterable<String> {

    /**
     * Shared sentinel group with an empty immutable online list; the copy constructor throws if
     * asked to clone it.
     */
    public static final SdkGroup SILENCE = new SdkGroup().setGroup(Group.SILENCE)
            .setOnlineUserIds(ImmutableList.<OnlineUserId>of());
    private Group group;
    /**
     * Kept in ascending connection-date order whenever it is assigned through setOnlineUserIds,
     * which copies the caller's list first.
     */
    private List<OnlineUserId> onlineUserIds;

    private SharedMediaInfo sharedMediaInfo;
    private BalancerInfo balancerInfo;
    /**
     * One GroupUserState per user id; the Group and Realm constructors fill it with defaults, and
     * setOffline resets it.
     */
    private Map<UserId, GroupUserState> usersStates;
    /**
     * Per user, the list of avatar session states; sortedUsersAvatars treats index 0 as the user's
     * main avatar and each later entry as an extra avatar.
     */
    private Map<UserId, List<ConnectionAvatarSessionState>> avatarStates;

    public SdkGroup() {
    }

    /**
     * The copy has its own Group, list and maps, but the maps' GroupUserState values and session
     * lists are the same objects as in the source.
     */
    public SdkGroup(SdkGroup source) {
        if (source == null || source.isSilenceGroup()) {
            throw new RuntimeException(
                    "Cloning Silence or null sdkGroup object is forbidden: source =" + source);
        }

        this.group = new Group(source.getGroup());

        if (source.getOnlineUserIds() != null) {
            this.onlineUserIds = new ArrayList<>(source.getOnlineUserIds());
        }

        if (source.getSharedMediaInfo() != null) {
            this.setSharedMediaInfo(new SharedMediaInfo(source.getSharedMediaInfo()));
        }

        if (source.getBalancerInfo() != null) {
            this.setBalancerInfo(new BalancerInfo(source.getBalancerInfo()));
        }

        if (source.getUsersStates() != null) {
            // Copying the HashMap copies the entries only, so changing a state object in the copy
            // also changes it in the source.
            setUsersStates(new HashMap<>(source.getUsersStates()));
        }

        if (source.getAvatarStates() != null) {
            setAvatarStates(new HashMap<>(source.getAvatarStates()));
        }
    }

    /**
     * Every user of the group starts with a default state and nobody is online; shared media,
     * balancer and avatar states stay null. The group's user list must not be null.
     */
    public SdkGroup(final Group group) {
        this.group = group;
        this.onlineUserIds = new ArrayList<>();

        usersStates = new HashMap<>();

        for (final User user : group.getUsers()) {
            usersStates.put(user.getUserId(), GroupUserState.defaultUserState(user.getUserId()));
        }
    }

    /**
     * Restores only the Group and the online ids from Realm; user states are rebuilt as defaults
     * and the other fields stay null.
     */
    public SdkGroup(SdkGroupRealmObject groupRealmObject) {
        group = new Group(groupRealmObject.getGroup());
        this.onlineUserIds = new ArrayList<>();

        for (final OnlineUserIdRealmObject onlineUserIdRealmObject : groupRealmObject.getOnlineUserIds()) {
            this.onlineUserIds.add(new OnlineUserId(onlineUserIdRealmObject));
        }

        usersStates = new HashMap<>();
        List<User> users = group.getUsers();
        for (final User user : users) {

            final UserId userId = user.getUserId();
            // Users without an id are skipped, and a repeated id keeps its first default entry.
            if (userId != null && !usersStates.containsKey(userId)) {
                usersStates.put(userId, GroupUserState.defaultUserState(userId));
            }
        }
    }

    /**
     * Writes only the identifier, the Group and the online ids; shared media, balancer and state
     * maps are not stored in Realm.
     */
    public void setupRealmObject(SdkGroupRealmObject groupRealmObject, Realm realm) {
        groupRealmObject.setIdentifier(group.getGroupId().getIdentifier());

        GroupRealmObject realmObject = new GroupRealmObject();
        group.setupRealmObject(realmObject, realm);
        groupRealmObject.setGroup(realmObject);
        // Must run after group.setupRealmObject, because that call is what fills the sort order
        // read here.
        groupRealmObject.setSortOrder(realmObject.getSortOrder());

        // When the online list is null, the record's existing online id list is left as it is.
        if (onlineUserIds != null) {
            groupRealmObject.setOnlineUserIds(new RealmList<OnlineUserIdRealmObject>());

            for (OnlineUserId onlineUserId : onlineUserIds) {
                OnlineUserIdRealmObject idRealmObject = new OnlineUserIdRealmObject();
                onlineUserId.setupRealmObject(idRealmObject);
                groupRealmObject.getOnlineUserIds().add(idRealmObject);
            }
        }
    }

    public Group getGroup() {
        return group;
    }

    public boolean isOneOnOne() {
        return group.getType() == Group.GroupType.ONE_ON_ONE;
    }

    public SdkGroup setGroup(final Group group) {
        this.group = group;
        return this;
    }

    public List<OnlineUserId> getOnlineUserIds() {
        return onlineUserIds;
    }

    /* Setting online users sorted by date of connection to online */
    public SdkGroup setOnlineUserIds(final List<OnlineUserId> onlineUserIds) {

        List<OnlineUserId> result = null;
        if(onlineUserIds != null){
            result = new ArrayList<>(onlineUserIds);
            // Collections.sort is stable, so users with equal connection dates keep the order they
            // were passed in.
            Collections.sort(result, new Comparator<OnlineUserId>() {
                @Override
                public int compare(OnlineUserId user1, OnlineUserId user2) {
                    return DateTimeComparator.getInstance().compare(user1.getConnectOnlineDate(), user2.getConnectOnlineDate());
                }
            });
        }

        this.onlineUserIds = result;
        return this;
    }

    public BalancerInfo getBalancerInfo() {
        return balancerInfo;
    }

    public SdkGroup setBalancerInfo(BalancerInfo bi){
        this.balancerInfo = bi;
        return this;
    }

    public SharedMediaInfo getSharedMediaInfo() {
        return sharedMediaInfo;
    }

    public SdkGroup setSharedMediaInfo(SharedMediaInfo sharedMediaInfo) {
        this.sharedMediaInfo = sharedMediaInfo;

        return this;
    }

    public Map<UserId, GroupUserState> getUsersStates() {
        return usersStates;
    }

    public void setUsersStates(Map<UserId, GroupUserState> usersStates) {
        this.usersStates = usersStates;
    }

    public Map<UserId, List<ConnectionAvatarSessionState>> getAvatarStates() {
        return avatarStates;
    }

    public void setAvatarStates(Map<UserId, List<ConnectionAvatarSessionState>> avatarStates) {
        this.avatarStates = avatarStates;
    }

    /** Map an online UserID list to User objects. */
    public List<User> onlineUsers() {
        final Group group = this.getGroup();
        final Map<UserId, User> groupUsersById;

        if (group != null && group.getUsers() != null) {
            // HashMap<UserId, User>
            groupUsersById = usersMapFromUsers(group.getUsers());
        } else {
            groupUsersById = ImmutableMap.of();
        }

        // Go through all the online IDs and use the user objects from each of them.
        final ImmutableList.Builder<User> result = ImmutableList.builder();

        // The result follows onlineUserIds order. An online id with no matching user in the group
        // is dropped, so the list can be shorter than onlineUserIds.
        if (onlineUserIds != null) {
            for (final UserId u : onlineUserIds) {
                final User user = groupUsersById.get(u);

                if (user != null) {
                    result.add(user);
                }
            }
        }

        return result.build();
    }

    /**
     * If two users share an id, the later one in the list wins.
     */
    private Map<UserId, User> usersMapFromUsers(List<User> userList) {
        Map<UserId, User> userMap = new HashMap<>();

        for (User value : userList) {
            userMap.put(value.getUserId(), value);
        }

        return userMap;
    }

    // Clears online users, shared media and balancer info, and resets every user state to its default.
    public void setOffline() {
        // A list that is already empty is kept, and any other list is replaced rather than
        // cleared, so a list the caller holds is not changed.
        if (onlineUserIds == null || onlineUserIds.size() > 0) {
            onlineUserIds = new ArrayList<>();
        }

        balancerInfo = null;
        sharedMediaInfo = null;

        if (usersStates != null) {
            // Each value becomes a fresh default built from the user id stored in the old state,
            // not from the map key.
            Map<UserId, GroupUserState> tempMap = new HashMap<>(usersStates);
            for (Map.Entry<UserId, GroupUserState> entry : usersStates.entrySet()) {
                tempMap.put(entry.getKey(), GroupUserState.defaultUserState(entry.getValue().getUserId()));
            }

            usersStates = new HashMap<>(tempMap);
        }

        avatarStates = null;
    }

    // Online avatars first, then offline ones in a phone call, ringing, and the rest.
    public List<ConnectionAvatar> sortedUsersAvatars() {
        final List<ConnectionAvatar> onlineUsers = new ArrayList<>();
        final List<ConnectionAvatar> offlineUsersRinging = new ArrayList<>();
        final List<ConnectionAvatar> offlineInPhoneCallUsers = new ArrayList<>();
        final List<ConnectionAvatar> offlineUsers = new ArrayList<>();

        // Each user yields one avatar, plus one more for every extra session state unless the
        // first state marks the avatar combined. For example, an online user with three session
        // states gives three entries in the online bucket.
        for (User user : group.getUsers()) {
            final ConnectionAvatar curuser = new ConnectionAvatar(user);
            final boolean isRinging;

            // A user counts as online if listed in onlineUserIds or if any session state is MUTED
            // or ONLINE.
            if (!isUserAvatarOnline(curuser.getUserId())) {
                try {
                    List<ConnectionAvatarSessionState> avatarStates = this.avatarStates.get(curuser.getUserId());
                    ConnectionAvatarSessionState asState = avatarStates.get(0);

                    curuser.updateInfoFromState(asState);

                    isRinging = curuser.getState() == GroupUserState.AvatarState.RINGING;
                    if (isRinging) {
                        offlineUsersRinging.add(curuser);
                    }
                    else if (curuser.getState() == GroupUserState.AvatarState.IN_PHONE_CALL){
                        offlineInPhoneCallUsers.add(curuser);
                    }
                    else{
                        offlineUsers.add(curuser);
                    }


                    // Extra sessions of a user who is not online are sorted one by one into the
                    // same three offline buckets by their own state.
                    if (!curuser.isCombined() && avatarStates.size() > 1) {

                        for (int j = 1; j < avatarStates.size(); j++) {

                            ConnectionAvatarSessionState asState1 = avatarStates.get(j);
                            final ConnectionAvatar duplicateUser = new ConnectionAvatar(curuser);
                            duplicateUser.updateInfoFromState(asState1);

                            if (duplicateUser.getState() == GroupUserState.AvatarState.RINGING) {
                                offlineUsersRinging.add(duplicateUser);
                            }
                            else if (duplicateUser.getState() == GroupUserState.AvatarState.IN_PHONE_CALL){
                                offlineInPhoneCallUsers.add(duplicateUser);
                            }
                            else{
                                offlineUsers.add(duplicateUser);
                            }
                        }
                    }

                } catch (Exception e) {

                    // Reached through any exception, such as a null avatar map or user list
                    // (NullPointerException) or an empty list (get(0) throws), so such a user is
                    // shown as plain OFFLINE.
                    curuser.setState(GroupUserState.AvatarState.OFFLINE);
                    offlineUsers.add(curuser);
                }

            }
            else {
                List<ConnectionAvatarSessionState> avatarStates;
                // With no avatar map, an online user gets a single avatar in ONLINE state and no
                // session details.
                if (this.avatarStates == null) {

                    curuser.setState(GroupUserState.AvatarState.ONLINE);
                    curuser.setOnline(true);

                    onlineUsers.add(curuser);

                } else {
                    avatarStates = this.avatarStates.get(curuser.getUserId());
                    curuser.setOnline(true);

                    //set first machine info
                    if (avatarStates != null && !avatarStates.isEmpty()) {
                        ConnectionAvatarSessionState asState = avatarStates.get(0);
                        curuser.updateInfoFromState(asState);
                    } else {
                        curuser.setState(GroupUserState.AvatarState.ONLINE);
                    }
                    onlineUsers.add(curuser);

                    //if user has more than one connection add them
                    if (avatarStates != null) {
                        // Extra sessions of an online user always go to the online bucket,
                        // whatever state they hold.
                        if (avatarStates.size() > 1) {
                            for (int j = 1; j < avatarStates.size(); j++) {
                                ConnectionAvatarSessionState asState = avatarStates.get(j);
                                final ConnectionAvatar duplicateUser = new ConnectionAvatar(curuser);
                                duplicateUser.updateInfoFromState(asState);
                                onlineUsers.add(duplicateUser);
                            }
                        }
                    }

                }

            }

        }

        // Appending to onlineUsers builds the final order in one list: online, then in phone call,
        // ringing, and the rest.
        onlineUsers.addAll(offlineInPhoneCallUsers);
        onlineUsers.addAll(offlineUsersRinging);
        onlineUsers.addAll(offlineUsers);
        return onlineUsers;
    }

    @Override
    public String toString() {
        // Balancer info and the two state maps are left out of the text.
        final StringBuilder sb = new StringBuilder("SdkGroup{");
        sb.append("group=").append(group);
        sb.append(", onlineUserIds=").append(onlineUserIds);
        sb.append(", sharedMediaInfo=").append(sharedMediaInfo);
        sb.append('}');

        return sb.toString();
    }

    /**
     * Matches by group id only; id must not be null, since equals is called on it.
     */
    public static Predicate<SdkGroup> equalsIdPredicate(final GroupId id) {
        return new Predicate<SdkGroup>() {
            @Override
            public boolean apply(final SdkGroup group) {
                return id.equals(group.getGroup().getGroupId());
            }
        };
    }

    public boolean isSilenceGroup() {
        return group.isSilenceGroup();
    }

    /**
     * Sorts a copy, so the caller's list is not reordered.
     */
    public static List<SdkGroup> sortedGroups(final List<SdkGroup> groups) {

        List<SdkGroup> orderedGroups = new ArrayList<>(groups);

        Collections.sort(orderedGroups, new Comparator<SdkGroup>() {

            @Override
            public int compare(SdkGroup group1, SdkGroup group2) {
                int result = 0;
                // Higher sort order comes first, and ties fall back to a case-insensitive name
                // order. Example: (5,"b"), (2,"x"), (5,"A") sort to (5,"A"), (5,"b"), (2,"x").
                if (group2.getGroup().getSortOrder() > group1.getGroup().getSortOrder()) {
                    result = 1;
                } else if (group2.getGroup().getSortOrder() < group1.getGroup().getSortOrder()) {
                    result = -1;
                }
                if (result == 0) {
                    result = group1.getGroup().getName()
                            .compareToIgnoreCase(group2.getGroup().getName());
                }
                return result;
            }

        });

        return orderedGroups;
    }

    /**
     * Returns false if any argument is null, the user is not in the list, or the user has no
     * session with that id.
     */
    public static boolean isUserSessionOnline(final String sessionId, final UserId userId,
            final List<OnlineUserId> onlineUsers) {
        boolean result = false;

        if (userId != null && sessionId != null && onlineUsers != null) {

            // indexOf finds the first entry equal to the given UserId, so only that entry's
            // sessions are checked.
            final int index = onlineUsers.indexOf(userId);
            if (index != -1) {
                final OnlineUserId onlineUser = onlineUsers.get(index);
                result = onlineUser.userSessionInfoBySessionId(sessionId) != null;
            }

        }
        return result;
    }

    public boolean isUserSessionOnline(final String sessionId, final UserId userId) {
        return isUserSessionOnline(sessionId, userId, onlineUserIds);
    }

    public boolean isUserOnline(final UserId userId) {
        return userId != null && onlineUserIds.contains(userId);
    }

    /**
     * Also treats a user as online when any avatar session is MUTED or ONLINE, even if the id is
     * absent from onlineUserIds.
     */
    public boolean isUserAvatarOnline(final UserId userId) {
        boolean isOnline = isUserOnline(userId);
        if (!isOnline) {
            ImmutableList<GroupUserState.AvatarState> states = new ImmutableList.Builder<GroupUserState.AvatarState>().add(
                    GroupUserState.AvatarState.MUTED).add(
                    GroupUserState.AvatarState.ONLINE).build();
            isOnline = isAvatarStatePresent(states, userId);
        }
        return isOnline;
    }

    /**
     * A sharing session counts as started only while the shared media names a user.
     */
    public boolean isSharingSessionStarted() {
        final SharedMediaInfo sharedMediaInfo = getSharedMediaInfo();

        return sharedMediaInfo != null && sharedMediaInfo.getUserId() != null;
    }

    /**
     * True only when sharing has started and the shared photo still holds at least one picture.
     */
    public boolean hasRunningSharedPhoto() {
        boolean result = false;
        if (isSharingSessionStarted()) {
            final SharedPhoto sharedPhoto = getSharedMediaInfo().getSharedPhoto();
            result = sharedPhoto != null && sharedPhoto.isHoldingAnyPictures();
        }

        return result;
    }

    /**
     * Only the presence of a video is checked, so a paused video also yields true.
     */
    public boolean hasRunningOrPausedSharedVideo() {
        boolean result = false;
        if (isSharingSessionStarted()) {
            final SharedMediaInfo sharedMediaInfo = getSharedMediaInfo();
            final SharedVideo sharedVideo = sharedMediaInfo.getSharedVideo();
            result = sharedVideo != null;
        }

        return result;
    }

    /**
     * The short-circuit guarantees shared media is non-null before isPaused is called.
     */
    public boolean hasRunningSharedVideo() {
        return hasRunningOrPausedSharedVideo() && !getSharedMediaInfo().isPaused();
    }

    /**
     * Returns false for a null user, an empty state list, no avatar map, or no sessions for that
     * user; otherwise true on the first session whose state is in checkstates.
     */
    public boolean isAvatarStatePresent(final List<GroupUserState.AvatarState> checkstates, final UserId userId) {
        if(userId!=null){
            if(!checkstates.isEmpty()){
                if(avatarStates!=null){
                    if(!avatarStates.isEmpty()){
                        List<ConnectionAvatarSessionState> states = avatarStates.get(userId);
                        if(states != null){
                            for(ConnectionAvatarSessionState avstate:states)
                                if(checkstates.contains(avstate.getState()))
                                    return true;
                        }

                    }
                }
            }
        }
        return false;
    }

    /**
     * Scans every user key in the avatar map and returns on the first user with a RINGING session.
     */
    public boolean isAnyoneRinging(){
        List<GroupUserState.AvatarState> ringing = new ArrayList<GroupUserState.AvatarState>();
        ringing.add(GroupUserState.AvatarState.RINGING);

        final Set<UserId> allKeys = avatarStates.keySet();

        for(UserId userId : allKeys)
            if(isAvatarStatePresent(ringing, userId))
                return true;

        return false;
    }

    /**
     * Same scan as isAnyoneRinging, looking for IN_PHONE_CALL; the local list name is reused.
     */
    public boolean isAnyoneInPhoneCall(){
        List<GroupUserState.AvatarState> ringing = new ArrayList<GroupUserState.AvatarState>();
        ringing.add(GroupUserState.AvatarState.IN_PHONE_CALL);

        final Set<UserId> allKeys = avatarStates.keySet();

        for(UserId userId : allKeys)
            if(isAvatarStatePresent(ringing, userId))
                return true;

        return false;
    }

    /**
     * Returns true, without changing anything, when the user has no sessions or a combined session
     * already holds a different state. Otherwise it sets the state on the session with this id and
     * returns false, and it also returns false when no session matches.
     */
    public boolean updateAvatarStateForUser(UserId userId, String sessionId, GroupUserState.AvatarState value){
        List<ConnectionAvatarSessionState> states = null;
        if(avatarStates != null)
            states = avatarStates.get(userId);

        if(states==null || states.isEmpty())
            return true;
        for(int i=0; i < states.size(); ++i){
            ConnectionAvatarSessionState avatarState = states.get(i);
            // Checked before the session id, so for states [combined ONLINE, X] and value RINGING
            // it returns true at index 0 and never reaches X.
            if(avatarState.isCombined() && avatarState.getState() !=  value)
                return true;

            // Each stored session id must be non-null, since equals is called on it.
            if(avatarState.getSessionId().equals(sessionId)){
                avatarState.setState(value);
                break;
            }

        }
        return false;
    }

    /**
     * Picks the first user whose last connection time equals the group's last online time; "" when
     * no user matches or the times are unset.
     */
    public String getCallFromUserName(){
        String callFrom = "";
        for(User user : getGroup().getUsers()){

            if(user.getLastConnectedAt()!=null && getGroup().getLastOnlineAt()!=null) {
                if(user.getLastConnectedAt().equals(getGroup().getLastOnlineAt())){
                    callFrom = user.getDisplayName();
                    break;
                }
            }


        }
        return callFrom;
    }

    /**
     * Negative timeouts are ignored, so -1 means no user has one. Example: timeouts -1, 30 and 10
     * give 30.
     */
    public int largestOtherUserReconnectTimeout(){
        int result = -1;
        if(usersStates!=null){
            // Iterating over a copy means the loop never runs over the live map directly.
            Map<UserId, GroupUserState> tempMap = new HashMap<>(usersStates);
            for (Map.Entry<UserId, GroupUserState> entry : tempMap.entrySet()) {
                if(entry.getValue().getCurrentReconnectTimeout()>=0)
                    result = Math.max(result, entry.getValue().getCurrentReconnectTimeout());
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order here must match the read order in CREATOR field for field.
        dest.writeParcelable(group, flags);
        dest.writeTypedList(onlineUserIds);
        dest.writeParcelable(sharedMediaInfo, flags);
        dest.writeParcelable(balancerInfo, flags);
        // -1 marks a null map, so a reader can tell null from empty (size 0).
        if(usersStates==null){
            dest.writeInt(-1);
        } else {
            dest.writeInt(usersStates.size());
            for (Map.Entry<UserId, GroupUserState> entry : usersStates.entrySet()) {
                dest.writeParcelable(entry.getKey(), flags);
                dest.writeParcelable(entry.getValue(), flags);
            }
        }
        if(avatarStates == null){
            dest.writeInt(-1);
        }
        else{
            dest.writeInt(avatarStates.size());
            for(Map.Entry<UserId, List<ConnectionAvatarSessionState>> entry : avatarStates.entrySet()){
                dest.writeParcelable(entry.getKey(), flags);
                dest.writeTypedList(entry.getValue());
            }
        }
    }

    public static final Creator<SdkGroup> CREATOR = new Creator<SdkGroup>() {
        @Override
        public SdkGroup createFromParcel(final Parcel source) {
            final SdkGroup sdkGroup = new SdkGroup();
            sdkGroup.setGroup((Group) source.readParcelable(Group.class.getClassLoader()));
            List<OnlineUserId> onlineUserIds = new ArrayList<>();
            source.readTypedList(onlineUserIds, OnlineUserId.CREATOR);
            // Passing through setOnlineUserIds sorts the restored list again by connection date.
            sdkGroup.setOnlineUserIds(onlineUserIds);
            sdkGroup.setSharedMediaInfo((SharedMediaInfo) source.readParcelable(SharedMediaInfo.class.getClassLoader()));
            sdkGroup.setBalancerInfo((BalancerInfo) source.readParcelable(BalancerInfo.class.getClassLoader()));
            // Each map is rebuilt only when its size is not -1, so a null map stays null after the
            // round trip.
            int size = source.readInt();
            if(size!=-1){
                Map<UserId, GroupUserState> usersStatesTemp = new HashMap<UserId, GroupUserState>();
                for (int i=0; i< size; ++i) {
                    UserId key = source.readParcelable(UserId.class.getClassLoader());
                    GroupUserState value = source.readParcelable(GroupUserState.class.getClassLoader());
                    usersStatesTemp.put(key, value);
                }
                sdkGroup.setUsersStates(usersStatesTemp);
            }

            size = source.readInt();
            if(size!=-1){
                Map<UserId, List<ConnectionAvatarSessionState>> avatarStatesTemp = new HashMap<>();
                for(int i = 0; i < size; ++i){
                    UserId key = source.readParcelable(UserId.class.getClassLoader());
                    List<ConnectionAvatarSessionState> value = new ArrayList<>();
                    source.readTypedList(value, ConnectionAvatarSessionState.CREATOR);
                    avatarStatesTemp.put(key, value);
                }
                sdkGroup.setAvatarStates(avatarStatesTemp);
            }
            return sdkGroup;
        }

        @Override
        public SdkGroup[] newArray(final int size) {
            return new SdkGroup[size];
        }
    };

    /**
     * Compares only the group ids, while equals compares the whole Group.
     */
    public boolean isEqualById(final SdkGroup sdkGroup) {
        return getGroup().isEqualById(sdkGroup.getGroup());
    }

    @Override
    public boolean equals(final Object o) {
        boolean result = true;

        if (this != o) {
            if (o == null || getClass() != o.getClass()) {
                result = false;
            } else {

                final SdkGroup group1 = (SdkGroup) o;

                // Equality rests only on the Group, so two objects with the same group but
                // different online or state data are equal.
                if (group != null ? !group.equals(group1.group) : group1.group != null) {
                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Uses only the group, matching equals.
        return group != null ? group.hashCode() : 0;
    }

    /* INTERFACE OVERRIDE */

    @Override
    public boolean filter(final String search) {
        // Only the name is lowercased, so a search with uppercase letters never matches.
        return group.getName().toLowerCase().startsWith(search);
    }

    @Override
    public String name() {
        return group.getName();
    }

    @Override
    public String imagePath() {
        return group.getPicture() == null ? null : group.getPicture().getUrlString();
    }

    @Override
    public String userId() {
        // Groups carry no user id or email for filtering, so both return null.
        return null;
    }

    @Override
    public String email() {
        return null;
    }
}
