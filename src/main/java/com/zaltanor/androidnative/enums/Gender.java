package com.zaltanor.androidnative.enums;

/**
 * The player's gender as the sign-up form stores it, by constant name.
 */
public enum Gender {
    MALE,
    FEMALE;

    public static Gender fromValue(String value) {
        for (Gender gender : values()) {
            if (gender.name().equalsIgnoreCase(value)) {
                return gender;
            }
        }
        return null;
    }
}
