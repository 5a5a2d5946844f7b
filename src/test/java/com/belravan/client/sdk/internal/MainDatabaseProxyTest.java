/*
 * Writes to and reads back from a MainDatabaseProxy opened on the Robolectric application under
 * the name "main" with KEY. Groups come from group(), which builds a server-style JSON map with
 * one member and parses it with Group.FROM. The tests check the stored groups list and its order,
 * online-user state, a full refresh, the current user's record after a second write and after
 * being stored first as a member, an empty call list, and the migration of a file created at
 * schema version 12. The migration test opens the same file directly with Realm, so its
 * configuration must match the proxy's name, key and module.
 */
package com.belravan.client.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.belravan.client.sdk.dataobjects.SettingsData;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.OnlineUserId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.user.User;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.exceptions.RealmMigrationNeededException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The main Realm database as the SDK keeps it: groups and users written and read back, and the
 * schema migration of an older database file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainDatabaseProxyTest {

    /**
     * 64 characters, so KEY.getBytes() below gives the 64-byte encryption key Realm requires, the
     * same key the proxy uses.
     */
    private static final String KEY = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

    /**
     * JUnit 4 builds a new instance, and so a new proxy, for every test.
     */
    private final MainDatabaseProxy database = new MainDatabaseProxy(RuntimeEnvironment.getApplication(), null, "main", KEY);

    /** A group as the server lists it, with one member. */
    private static SdkGroup group(String id, String name, long sortOrder) {
        // The single member has id "u-" plus the group id and is also the group's creator.
        Map<String, Object> member = new HashMap<>();
        member.put("_id", "u-" + id);
        member.put("email", id + "@example.com");
        member.put("display_name", "Member of " + name);
        Map<String, Object> json = new HashMap<>();
        json.put("_id", id);
        json.put("name", name);
        json.put("creator", "u-" + id);
        json.put("created_at", "2024-05-01T10:00:00.000Z");
        // The sort order sets the list order checked in the first test.
        json.put("user_group_sort_order", sortOrder);
        json.put("max_users", 50);
        json.put("spots_left", 49);
        json.put("users", Arrays.asList(member));
        return new SdkGroup(Group.FROM.apply(json));
    }

    private static List<String> names(List<SdkGroup> groups) {
        List<String> names = new ArrayList<>();
        for (SdkGroup group : groups) {
            names.add(group.getGroup().getName());
        }
        return names;
    }

    @Test
    public void storesGroupsAndUsersAndReadsThemBackAsTheGroupsList() {
        // Only g3 carries an online user, whose id matches its one member.
        SdkGroup live = group("g3", "Charlie", 7).setOnlineUserIds(Arrays.asList(new OnlineUserId("u-g3")));
        database.updateDatabaseWithGroups(Arrays.asList(group("g1", "bravo", 5), group("g2", "Alpha", 5), live), true);
        // Right after the write, the group's details by id still show the online user.
        assertEquals(1, database.getGroupDetailsById(new GroupId("g3")).getOnlineUserIds().size());

        // As at app start: stored groups come back offline, highest sort order first, then by name.
        List<SdkGroup> groups = SdkGroup.sortedGroups(database.getAllGroupsList(true));
        // Charlie's sort order 7 puts it first; Alpha and bravo tie at 5 and are ordered by name.
        assertEquals(Arrays.asList("Charlie", "Alpha", "bravo"), names(groups));
        assertTrue(groups.get(0).getOnlineUserIds().isEmpty());
        // After the listing with true, g3's stored details also show no online users.
        assertTrue(database.getGroupDetailsById(new GroupId("g3")).getOnlineUserIds().isEmpty());
        // Each group's member comes back with the display name it was written with.
        assertEquals("Member of Alpha", groups.get(1).getGroup().getUsers().get(0).getDisplayName());

        // A full refresh keeps only the groups it is given.
        database.updateDatabaseWithGroups(Arrays.asList(group("g2", "Alpha renamed", 5)), true);
        // g1 and g3 are dropped because the refresh did not include them.
        assertEquals(Arrays.asList("Alpha renamed"), names(database.getAllGroupsList(false)));

        Map<String, Object> json = new HashMap<>();
        json.put("_id", "u1");
        json.put("email", "alice@example.com");
        json.put("display_name", "Alice");
        User user = User.from(json);
        database.createOrUpdateCurrentUser(user);
        user.setDisplayName("Alice Archer");
        // The second write updates the same user by id rather than adding one.
        database.createOrUpdateCurrentUser(user);
        User stored = database.getCurrentUser(user.getUserId());
        assertEquals("Alice Archer", stored.getDisplayName());
        // The e-mail from the first write is still there after the update.
        assertEquals("alice@example.com", stored.getEmail());
    }

    /** A group calling everyone (an empty call list, stored as "") comes back calling everyone. */
    @Test
    public void emptyCallListComesBackEmpty() {
        database.updateDatabaseWithGroups(Arrays.asList(group("g1", "Alpha", 1)), true);
        // group() sets no call list, so the group is stored with an empty one and reads back
        // empty.
        assertTrue(database.getGroupDetailsById(new GroupId("g1")).getGroup().getUserIdsToCall().isEmpty());
    }

    /**
     * At login the groups list may answer first and store the current user as a member; the
     * login's own update then still stores her organizations and settings.
     */
    @Test
    public void currentUserStoredFirstAsAGroupMemberGetsHerOrganizationsAndSettings() {
        // Stores u-g1 as g1's member first, the same id the current user carries below.
        database.updateDatabaseWithGroups(Arrays.asList(group("g1", "Alpha", 1)), true);
        Map<String, Object> organization = new HashMap<>();
        organization.put("_id", "o1");
        organization.put("name", "Tailspin Toys");
        Map<String, Object> settings = new HashMap<>();
        settings.put("save_media_to_camera_roll", true);
        Map<String, Object> json = new HashMap<>();
        json.put("_id", "u-g1");
        json.put("email", "g1@example.com");
        json.put("organizations", Arrays.asList(organization));
        json.put("user_settings", settings);
        User user = User.from(json);
        database.createOrUpdateCurrentUser(user);

        User stored = database.getCurrentUser(user.getUserId());
        // The organizations and settings of the later write are stored even though the user
        // already existed as a member.
        assertEquals("Tailspin Toys", stored.getOrganizations().get(0).getName());
        assertTrue(stored.getSettings().isSaveMediaToCameraRoll());
    }

    @Test
    public void migratesADatabaseOfVersion12() {
        // Same file name, key bytes and model module as the proxy, so this builder opens the
        // proxy's own file.
        RealmConfiguration.Builder older = new RealmConfiguration.Builder(RuntimeEnvironment.getApplication())
                .name("main.realm").encryptionKey(KEY.getBytes()).setModules(database.new MainModule());
        // Creates the file at version 11 with today's model classes and closes it at once.
        Realm.getInstance(older.schemaVersion(11).build()).close();
        // Version 12 of the file: without the fields that the steps for 12 and 13 add, with a
        // settings row. The model classes of today no longer open it.
        try {
            // Moving to 12 runs this migration: two fields are removed, and a theme row and a
            // settings row with maxUsersInGroup 42 are added.
            Realm.getInstance(older.schemaVersion(12).migration(new RealmMigration() {
                @Override
                public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
                    realm.getSchema().get("SettingsDataRealmObject").removeField("leftAloneOnOthersReconnectAutoDisconnectTimeout");
                    realm.getSchema().get("GroupRealmObject").removeField("relatedObjectType");
                    DynamicRealmObject theme = realm.createObject("ThemeIdRealmObject");
                    theme.setString("identifier", "0");
                    DynamicRealmObject settings = realm.createObject("SettingsDataRealmObject");
                    settings.set("defaultThemeId", theme);
                    settings.setInt("maxUsersInGroup", 42);
                }
            }).build());
            // Reaching this line means today's classes accepted the stripped schema, so the file
            // would not be at version 12.
            fail("the model classes opened a file of version 12");
        } catch (RealmMigrationNeededException expected) {
        }

        // Opening through the proxy runs its own migration from 12 onward.
        SettingsData settings = database.getSettings();
        // The settings row written at version 12 survives the migration with its value.
        assertEquals(42, settings.getMaxUsersInGroup());
        // The test expects the timeout field that the migration adds back to read 10.
        assertEquals(10, settings.getLeftAloneOnOthersReconnectAutoDisconnectTimeout());
    }
}
