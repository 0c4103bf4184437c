/*
 * Holds four strings fixed at construction and hands them back through package-private getters.
 * Nothing is checked, so null values pass through unchanged.
 */
package com.zentero.mobile.connect.utils;

class StringQuad {

    private String first;
    private String second;
    private String third;
    private String fourth;

    StringQuad(String first, String second, String third, String fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    String getFirst() {
        return first;
    }

    String getSecond() {
        return second;
    }

    String getThird() {
        return third;
    }

    String getFourth() {
        return fourth;
    }
}
