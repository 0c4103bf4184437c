package com.solrenia.core.pojo;

/**
 * One choice of the language spinners; the spinner shows toString, the code goes to
 * Pref_App_Language.
 */
public class Pojo_Language {
    String code = "";
    String name = "";

    public Pojo_Language(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
