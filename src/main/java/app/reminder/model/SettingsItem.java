package app.reminder.model;

/**
 * One row of the settings list. id tells the row click handler what to open; summary is the
 * current value shown under the title, or null for no second line.
 */
public final class SettingsItem {
    public final int icon;
    public final int id;
    public final String title;
    /**
     * Only summary can change, so a row's value can be updated in place.
     */
    public String summary;

    public SettingsItem(int icon, int id, String title, String summary) {
        this.icon = icon;
        this.id = id;
        this.title = title;
        this.summary = summary;
    }
}
