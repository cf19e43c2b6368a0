/*
 * Immutable pair: the id that becomes the selected currency id, and the name the spinner shows.
 */
package com.midazo.fafa368.adapter;

/** A currency: its id and its name. */
public class UserModel {
    private final String id;
    private final String name;

    public UserModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
