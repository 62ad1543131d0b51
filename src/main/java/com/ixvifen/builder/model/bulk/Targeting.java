/*
 * Audience targeting options: lists of age bounds and of country, gender and locale categories,
 * plus three Boolean switches; Category items are untyped Objects.
 */
package com.ixvifen.builder.model.bulk;

import java.util.List;

public class Targeting {

    public List<Age> age;

    public List<Category> countries;

    public Boolean feedTargeting;

    public Boolean gate;

    public List<Category> genders;

    public List<Category> locales;

    public Boolean targeting;

    public static class Age {

        public Integer max;
        public Integer min;
    }

    public static class Category {

        public Object[] items;
    }
}
