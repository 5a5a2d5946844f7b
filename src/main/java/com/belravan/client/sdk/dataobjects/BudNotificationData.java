/*
 * Carries the text, type, progress flag, auto-dismiss time and colours of a notification tied to
 * IProgressMediator.BudNotificationType. Equality covers text, type, dismiss time and the two
 * colours. The colour getters fall back to class-wide defaults when no colour was set, while
 * equals, hashCode and toString use the raw fields.
 */
package com.belravan.client.sdk.dataobjects;

import android.graphics.Color;

import com.belravan.client.sdk.mediators.IProgressMediator;
import com.google.common.base.MoreObjects;

public class BudNotificationData {
    /**
     * Parsed once when the class loads, and returned by getBackgroundColor and getTextColor
     * whenever the matching field is null.
     */
    private static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#000000");
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#FFFFFF");

    private String text = "";
    private IProgressMediator.BudNotificationType type;
    /**
     * Not part of equals, hashCode or toString, so two instances that differ only in this flag
     * compare equal.
     */
    private boolean isProgress;
    private Long dismissTime;
    private Integer textColor;
    private Integer backgroundColor;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BudNotificationData that = (BudNotificationData) o;

        // Compares stored fields, not the defaulted getters. An unset text colour and one
        // explicitly set to the default value give the same getTextColor result but are not equal.
        if (!text.equals(that.text)) return false;
        if (type != that.type) return false;
        if (dismissTime != null ? !dismissTime.equals(that.dismissTime) : that.dismissTime != null)
            return false;
        if (textColor != null ? !textColor.equals(that.textColor) : that.textColor != null)
            return false;
        return !(backgroundColor != null ? !backgroundColor.equals(that.backgroundColor) : that.backgroundColor != null);

    }

    @Override
    public int hashCode() {
        // Folds the same five fields as equals with the usual multiply-by-31 step, counting null
        // as 0, so equal objects always hash alike.
        int result = text.hashCode();
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (dismissTime != null ? dismissTime.hashCode() : 0);
        result = 31 * result + (textColor != null ? textColor.hashCode() : 0);
        result = 31 * result + (backgroundColor != null ? backgroundColor.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // omitNullValues leaves unset fields out, so the printed colours are the stored ones, not
        // the defaults.
        return MoreObjects.toStringHelper(this)
                .omitNullValues()
                .add("text", text)
                .add("type", type)
                .add("dismissTime", dismissTime)
                .add("textColor", textColor)
                .add("backgroundColor", backgroundColor)
                .toString();
    }

    public void setIsProgress(final boolean isProgress) {
        this.isProgress = isProgress;
    }

    public boolean isProgress() {
        return isProgress;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public IProgressMediator.BudNotificationType getType() {
        return type;
    }

    public void setType(IProgressMediator.BudNotificationType type) {
        this.type = type;
    }

    public Long getDismissTime() {
        return dismissTime;
    }

    public void setDismissTime(Long dismissTime) {
        this.dismissTime = dismissTime;
    }

    public Integer getTextColor() {
        return textColor != null ? textColor : DEFAULT_TEXT_COLOR;
    }

    public void setTextColor(Integer textColor) {
        this.textColor = textColor;
    }

    public Integer getBackgroundColor() {
        return backgroundColor != null ? backgroundColor : DEFAULT_BACKGROUND_COLOR;
    }

    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
