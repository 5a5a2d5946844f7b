/*
 * One choice of a group setting, pairing a display text with a value of any type the parcel can
 * carry. It is built from a server map by from and carried between Android components as a
 * Parcelable, with the text written and read before the value.
 */
package com.belravan.client.sdk.dataobjects.group;

import android.os.Parcel;
import android.os.Parcelable;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.util.Map;

public class GroupSettingsTemplateValue implements Parcelable
{
    private String text;
    private Object value;

    public Object getValue()
    {
        return value;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    /**
     * Returns null when the map is null or empty or holds no non-null "value"; a returned choice
     * may still have null text.
     */
    public static GroupSettingsTemplateValue from(Map<String, Object> details)
    {
        GroupSettingsTemplateValue dataObject = null;

        if (details != null && details.size() > 0) {
            final Object value = StructContentUtil.getAbstractObject(details, "value");

            if (value != null) {
                dataObject = new GroupSettingsTemplateValue();

                dataObject.setValue(value);
                dataObject.setText(StructContentUtil.getString(details, "text"));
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
        dest.writeString(this.text);
        // writeValue records the value's type along with it, so a Boolean or String comes back as
        // the same type through readValue.
        dest.writeValue(this.value);
    }

    public static final Parcelable.Creator<GroupSettingsTemplateValue> CREATOR = new Parcelable.Creator<GroupSettingsTemplateValue>()
    {
        public GroupSettingsTemplateValue createFromParcel(Parcel source)
        {
            GroupSettingsTemplateValue settingValue = new GroupSettingsTemplateValue();
            GroupSettingsTemplateValue.fillFieldsFromParcel(settingValue, source);
            return settingValue;
        }

        public GroupSettingsTemplateValue[] newArray(int size)
        {
            return new GroupSettingsTemplateValue[size];
        }
    };

    /**
     * Assigns the fields directly, in the order writeToParcel writes them.
     */
    public static void fillFieldsFromParcel(GroupSettingsTemplateValue settingValue, Parcel source)
    {
        settingValue.text = source.readString();
        settingValue.value = source.readValue(null);
    }
}
