/*
 * Builds a random preset name on each call from one word in each of two lists, the fixed "Creation
 * No." label and a number. The lists are rebuilt on every call.
 */
package com.ralrenix.spirly.utils;

import java.util.ArrayList;

public final class RandomNameGenerator {

    public static String generatePresetName() {
        ArrayList<String> traditionalWords = new ArrayList<>();
        ArrayList<String> adjectiveWords = new ArrayList<>();
        ArrayList<String> classWords = new ArrayList<>();

        traditionalWords.add("Super");
        traditionalWords.add("Mega");
        traditionalWords.add("Plain");
        traditionalWords.add("Simple");
        traditionalWords.add("Great");
        traditionalWords.add("Moody");
        traditionalWords.add("Amazing");
        traditionalWords.add("Sexy");

        adjectiveWords.add("Galactic");
        adjectiveWords.add("Distant");
        adjectiveWords.add("Glorious");
        adjectiveWords.add("Vast");
        adjectiveWords.add("Brilliant");
        adjectiveWords.add("Perfect");
        adjectiveWords.add("Giant");

        classWords.add("Creation No.");

        // Math.random() is below 1, so the index runs from 0 to size-1. For example, 0.5 * 8 = 4
        // picks "Great".
        int random1 = (int) (Math.random() * traditionalWords.size());
        int random2 = (int) (Math.random() * adjectiveWords.size());
        // The cast truncates, so the number runs from 0 to 98; 99 never appears.
        int number = (int) (Math.random() * 99);
        // Get a word from each array list and return it.

        String preset = traditionalWords.get(random1) + adjectiveWords.get(random2) + classWords.get(0) + String.valueOf(number);
        // The parts are joined without spaces, for example "GreatVastCreation No.42".
        return preset;
    }
}
