package app.reminder.model;

/**
 * One option chip of the recording dialog's day lists. Only enabled items can be checked.
 */
public final class ChoiceItem {
    public final String text;
    public final boolean enabled;
    /**
     * checked starts false; text and enabled never change.
     */
    public boolean checked;

    public ChoiceItem(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }
}
