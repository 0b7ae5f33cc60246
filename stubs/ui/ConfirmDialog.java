// Stand-in for Play services' API object, under the name the telemetry code calls (GAPS B): an
// API's name, its client builder and its client key. (The app's confirm dialog is
// app.reminder.dialog.ConfirmDialog.)
package ui;

import base.ClientKey;

import util.StorageUtil;

public final class ConfirmDialog {

    public final String name;
    public final StorageUtil builder;
    public final ClientKey key;

    public ConfirmDialog(String name, StorageUtil builder, ClientKey key) {
        this.name = name;
        this.builder = builder;
        this.key = key;
    }
}
