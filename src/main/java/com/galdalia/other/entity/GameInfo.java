/*
 * Holds ten text values for one game entry, each behind a plain getter and setter with no checks.
 * Even fields whose names hint at sizes, times or flags, such as game_size, game_adtime and
 * is_rec, are stored as strings. Any arithmetic, date handling or true/false test therefore has to
 * parse the value where it is used. Unset fields stay null.
 */
package com.galdalia.other.entity;

public class GameInfo {
    private String game_icon;
    private String game_name;
    private String game_cate;
    private String game_exp;
    private String game_add;
    private String game_pos;
    private String game_size;
    private String game_adtime;
    private String id;
    /**
     * Held as text rather than a boolean, so callers compare the string themselves and must allow
     * for null when it was never set.
     */
    private String is_rec;

    public String getIs_rec() {
        return is_rec;
    }

    public void setIs_rec(String is_rec) {
        this.is_rec = is_rec;
    }

    /**
     * id is text too, so two ids must be compared with equals rather than ==.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returned exactly as stored, with no format imposed, so sorting by it sorts the raw strings.
     */
    public String getGame_adtime() {
        return game_adtime;
    }

    public void setGame_adtime(String game_adtime) {
        this.game_adtime = game_adtime;
    }

    public String getGame_size() {
        return game_size;
    }

    public void setGame_size(String game_size) {
        this.game_size = game_size;
    }

    public String getGame_pos() {
        return game_pos;
    }

    public void setGame_pos(String game_pos) {
        this.game_pos = game_pos;
    }

    public String getGame_add() {
        return game_add;
    }

    public void setGame_add(String game_add) {
        this.game_add = game_add;
    }

    public String getGame_exp() {
        return game_exp;
    }

    public void setGame_exp(String game_exp) {
        this.game_exp = game_exp;
    }

    public String getGame_cate() {
        return game_cate;
    }

    public void setGame_cate(String game_cate) {
        this.game_cate = game_cate;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getGame_icon() {
        return game_icon;
    }

    public void setGame_icon(String game_icon) {
        this.game_icon = game_icon;
    }
}
