/*
 * Holds one ranking entry in four private fields with getters and no setters. Its values come
 * either from the four-argument constructor or from the database filling a blank instance.
 */
package com.e.pressfast.model;

/**
 * One entry of a ranking list (list5, list15 or list30): who made the score and for which length.
 * The database maps it to and from its child values through the getters and the no-argument
 * constructor.
 */
public class RankUser {
    private String photo;
    private String name;
    private int score;
    /**
     * Run length in seconds; the tests store 5, 15 or 30.
     */
    private int type;

    public RankUser() {
    }

    public RankUser(String photo, String name, int score, int type) {
        this.photo = photo;
        this.name = name;
        this.score = score;
        this.type = type;
    }

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public int getType() {
        return type;
    }
}
