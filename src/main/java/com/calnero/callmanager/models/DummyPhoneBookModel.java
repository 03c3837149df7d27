package com.calnero.callmanager.models;

/**
 * One number of the device's phone book or call log, as the pickers list it. checked is the row's
 * check box state.
 */
public class DummyPhoneBookModel {

    private String number;

    private String name;

    private boolean checked;

    public DummyPhoneBookModel() {
    }

    public DummyPhoneBookModel(String number, String name, boolean checked) {
        this.number = number;
        this.name = name;
        this.checked = checked;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
