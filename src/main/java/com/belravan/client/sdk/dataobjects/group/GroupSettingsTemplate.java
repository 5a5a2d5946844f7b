/*
 * Holds one configurable group setting: its key, title, type, default value, enabled flag, display
 * position and a list of choices, each a text paired with a value. The from method builds a
 * template from a server map. Two matching constructors load it from the boolean or the string
 * Realm form, and two setupRealmObject overloads write it back into those forms. It is also passed
 * between Android components as a Parcelable. The two Realm forms differ only in the type of the
 * default value and of each choice's value, so the caller must pick the form that matches what the
 * template holds.
 */
package com.belravan.client.sdk.dataobjects.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsBoolTemplateRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsStringTemplateRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateBoolValueRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateStringValueRealmObject;
import com.google.common.base.Strings;

import info.quavinia.base.net.httpclient.StructContentUtil;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupSettingsTemplate implements Parcelable
{
    /**
     * Typed as Object because it holds a Boolean or a String, depending on which Realm form or
     * server value it came from.
     */
    private Object defaultValue;
    private boolean enabled;
    private int positionIndex;
    private String settingTitle;
    private String settingKey;
    private Group.SettingsType settingType;
    /**
     * Stays null on a template made with the default constructor until it is set; from and both
     * Realm constructors set a list, which may be empty.
     */
    private List<GroupSettingsTemplateValue> settingValues;

    public Object getDefaultValue()
    {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public int getPositionIndex()
    {
        return positionIndex;
    }

    public void setPositionIndex(int positionIndex)
    {
        this.positionIndex = positionIndex;
    }

    public String getSettingTitle()
    {
        return settingTitle;
    }

    public void setSettingTitle(String settingTitle)
    {
        this.settingTitle = settingTitle;
    }

    public String getSettingKey()
    {
        return settingKey;
    }

    public void setSettingKey(String settingKey)
    {
        this.settingKey = settingKey;
    }

    public Group.SettingsType getSettingType()
    {
        return settingType;
    }

    public void setSettingType(Group.SettingsType settingType)
    {
        this.settingType = settingType;
    }

    public List<GroupSettingsTemplateValue> getSettingValues()
    {
        return settingValues;
    }

    public void setSettingValues(List<GroupSettingsTemplateValue> settingValues)
    {
        this.settingValues = settingValues;
    }

    public GroupSettingsTemplate()
    {
        // default constructor
    }

    /**
     * Copies every field from the boolean Realm form, turning the stored type string back into the
     * enum and each stored choice into a new value object in the same order.
     */
    public GroupSettingsTemplate(GroupSettingsBoolTemplateRealmObject settingsTemplateRealmObject)
    {
        this.setDefaultValue(settingsTemplateRealmObject.getDefaultValue());
        this.setEnabled(settingsTemplateRealmObject.isEnabled());
        this.setPositionIndex(settingsTemplateRealmObject.getPositionIndex());
        this.setSettingTitle(settingsTemplateRealmObject.getSettingTitle());
        this.setSettingKey(settingsTemplateRealmObject.getSettingKey());
        this.setSettingType(Group.SettingsType.getEnum(settingsTemplateRealmObject.getSettingType()));

        final List<GroupSettingsTemplateValue> settingValues = new ArrayList<>();
        GroupSettingsTemplateValue settingValue;

        for (GroupSettingsTemplateBoolValueRealmObject settingValueBoolObject : settingsTemplateRealmObject.getSettingValues()) {
            settingValue = new GroupSettingsTemplateValue();

            settingValue.setText(settingValueBoolObject.getText());
            settingValue.setValue(settingValueBoolObject.getValue());

            settingValues.add(settingValue);
        }

        this.setSettingValues(settingValues);
    }

    /**
     * Same as the boolean constructor, for the string Realm form.
     */
    public GroupSettingsTemplate(GroupSettingsStringTemplateRealmObject settingsTemplateRealmObject)
    {
        this.setDefaultValue(settingsTemplateRealmObject.getDefaultValue());
        this.setEnabled(settingsTemplateRealmObject.isEnabled());
        this.setPositionIndex(settingsTemplateRealmObject.getPositionIndex());
        this.setSettingTitle(settingsTemplateRealmObject.getSettingTitle());
        this.setSettingKey(settingsTemplateRealmObject.getSettingKey());
        this.setSettingType(Group.SettingsType.getEnum(settingsTemplateRealmObject.getSettingType()));

        final List<GroupSettingsTemplateValue> settingValues = new ArrayList<>();
        GroupSettingsTemplateValue settingValue;

        for (GroupSettingsTemplateStringValueRealmObject settingValueRealmObject : settingsTemplateRealmObject.getSettingValues()) {
            settingValue = new GroupSettingsTemplateValue();

            settingValue.setText(settingValueRealmObject.getText());
            settingValue.setValue(settingValueRealmObject.getValue());

            settingValues.add(settingValue);
        }

        this.setSettingValues(settingValues);
    }

    /**
     * Must run inside an open Realm write transaction, because each choice is created with
     * realm.createObject. The default value and every choice value are cast to Boolean, so a
     * template holding strings throws a ClassCastException here. settingType and settingValues
     * must not be null.
     */
    public void setupRealmObject(GroupSettingsBoolTemplateRealmObject groupSettingsRealmObject, Realm realm)
    {
        groupSettingsRealmObject.setDefaultValue((Boolean) this.getDefaultValue());
        groupSettingsRealmObject.setEnabled(this.isEnabled());
        groupSettingsRealmObject.setPositionIndex(this.getPositionIndex());
        groupSettingsRealmObject.setSettingTitle(this.getSettingTitle());
        groupSettingsRealmObject.setSettingKey(this.getSettingKey());
        groupSettingsRealmObject.setSettingType(this.getSettingType().toString());

        GroupSettingsTemplateBoolValueRealmObject settingValueRealmObject;

        for (GroupSettingsTemplateValue settingValue: settingValues) {
            settingValueRealmObject = realm.createObject(GroupSettingsTemplateBoolValueRealmObject.class);

            settingValueRealmObject.setText(settingValue.getText());
            settingValueRealmObject.setValue((Boolean) settingValue.getValue());

            // Choices are appended to the list the Realm object already holds, so calling this
            // twice on the same object stores each choice twice.
            groupSettingsRealmObject.getSettingValues().add(settingValueRealmObject);
        }
    }

    /**
     * String counterpart of the boolean overload, with the same transaction and non-null
     * requirements; here the values are cast to String.
     */
    public void setupRealmObject(GroupSettingsStringTemplateRealmObject groupSettingsRealmObject, Realm realm)
    {
        groupSettingsRealmObject.setDefaultValue((String) this.getDefaultValue());
        groupSettingsRealmObject.setEnabled(this.isEnabled());
        groupSettingsRealmObject.setPositionIndex(this.getPositionIndex());
        groupSettingsRealmObject.setSettingTitle(this.getSettingTitle());
        groupSettingsRealmObject.setSettingKey(this.getSettingKey());
        groupSettingsRealmObject.setSettingType(this.getSettingType().toString());

        GroupSettingsTemplateStringValueRealmObject settingValueRealmObject;

        for (GroupSettingsTemplateValue settingValue: settingValues) {
            settingValueRealmObject  = realm.createObject(GroupSettingsTemplateStringValueRealmObject.class);

            settingValueRealmObject.setText(settingValue.getText());
            settingValueRealmObject.setValue((String) settingValue.getValue());

            groupSettingsRealmObject.getSettingValues().add(settingValueRealmObject);
        }
    }

    /**
     * Returns null when the map is null or empty, when "key" is null or empty, or when
     * "settings_type" is missing; a title is not required.
     */
    public static GroupSettingsTemplate from(Map<String, Object> details)
    {
        GroupSettingsTemplate dataObject = null;

        if (details != null && details.size() > 0) {

            final String key = StructContentUtil.getString(details, "key");
            final String settingTypeString = StructContentUtil.getString(details, "settings_type");

            if (!Strings.isNullOrEmpty(key) && settingTypeString != null) {

                dataObject = new GroupSettingsTemplate();
                dataObject.setSettingKey(key);
                dataObject.setSettingTitle(StructContentUtil.getString(details, "title"));

                // positionIndex is not read from the map, so it stays 0 on templates built here.
                final Group.SettingsType settingsType = Group.SettingsType.getEnum(settingTypeString);

                dataObject.setSettingType(settingsType);
                dataObject.setDefaultValue(StructContentUtil.getAbstractObject(details, "default_value"));
                dataObject.setEnabled(StructContentUtil.getBoolean(details, "enabled"));

                final List<Map<String, Object>> allValues = StructContentUtil.getListOfMaps(details, "values");

                if (allValues != null && allValues.size() > 0) {
                    final List<GroupSettingsTemplateValue> settingValues = new ArrayList<>(allValues.size());
                    GroupSettingsTemplateValue settingValue;

                    for (Map<String, Object> map : allValues) {
                        // A choice whose map has no non-null "value" comes back as null and is
                        // skipped, so two entries of which one lacks a value give a one-element
                        // list.
                        settingValue = GroupSettingsTemplateValue.from(map);

                        if (settingValue != null) {
                            settingValues.add(settingValue);
                        }
                    }

                    dataObject.setSettingValues(settingValues);
                } else {
                    // An empty list rather than null, so later code such as setupRealmObject can
                    // iterate the choices.
                    dataObject.setSettingValues(new ArrayList<GroupSettingsTemplateValue>()); // no values
                }
            }
        }

        return dataObject;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The default value and enabled flag go through writeValue, so their boxed type travels
        // with them; fillFieldsFromParcel must read the fields back in exactly this order.
        dest.writeValue(this.defaultValue);
        dest.writeValue(this.enabled);
        dest.writeInt(this.positionIndex);
        dest.writeString(this.settingTitle);
        dest.writeString(this.settingKey);
        // A null type is written as the empty string instead of calling toString on null; on
        // reading, that string goes through Group.SettingsType.getEnum like any other.
        dest.writeString(this.settingType == null ? "" : this.settingType.toString());
        dest.writeTypedList(this.settingValues);
    }

    public static final Parcelable.Creator<GroupSettingsTemplate> CREATOR = new Parcelable.Creator<GroupSettingsTemplate>()
    {
        public GroupSettingsTemplate createFromParcel(Parcel source)
        {
            GroupSettingsTemplate settingsTemplate = new GroupSettingsTemplate();
            fillFieldsFromParcel(settingsTemplate, source);
            return settingsTemplate;
        }

        public GroupSettingsTemplate[] newArray(int size)
        {
            return new GroupSettingsTemplate[size];
        }
    };

    /**
     * Public and static so that CREATOR can fill a freshly made template; it reads the fields in
     * the order writeToParcel wrote them and collects the choices into a new list.
     */
    public static void fillFieldsFromParcel(GroupSettingsTemplate settingsTemplate, Parcel source)
    {
        settingsTemplate.setDefaultValue(source.readValue(null));
        // enabled was written with writeValue as a boxed Boolean and is unboxed here.
        settingsTemplate.setEnabled((Boolean) source.readValue(Boolean.class.getClassLoader()));
        settingsTemplate.setPositionIndex(source.readInt());
        settingsTemplate.setSettingTitle(source.readString());
        settingsTemplate.setSettingKey(source.readString());
        settingsTemplate.setSettingType(Group.SettingsType.getEnum(source.readString()));

        final List<GroupSettingsTemplateValue> settingValues = new ArrayList<>();

        source.readTypedList(settingValues, GroupSettingsTemplateValue.CREATOR);
        settingsTemplate.setSettingValues(settingValues);
    }
}
