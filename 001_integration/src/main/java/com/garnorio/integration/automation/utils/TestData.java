/*
 * Wraps one test's merged JSON values and resolves them to strings, booleans, integers or arrays.
 * A string value that equals the name of a public static field of one of the given data-source
 * classes is replaced by that field's value. The field values are captured once, in the
 * constructor, and looked up on every read.
 */
package com.garnorio.integration.automation.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class TestData {
    private final Map<String, Object> otherDataSources = new HashMap<>();

    private final Map<String, JsonElement> currentTestData;

    private static final Gson gson = new Gson();

    /**
     * Each class contributes its public static fields, inherited ones included, keyed by simple
     * field name. When two classes share a field name, the later class in the list wins. Fields
     * that cannot be read are skipped.
     */
    public TestData(Map<String, JsonElement> currentTestData, List<Class<?>> otherDataSources) {
        this.currentTestData = currentTestData;
        for (Class<?> dataSource : otherDataSources) {
            Field[] fields = dataSource.getFields();
            for (Field field : fields) {
                if (Modifier.isStatic(field.getModifiers())) {
                    try {
                        this.otherDataSources.put(field.getName(), field.get(null));
                    } catch (IllegalArgumentException | IllegalAccessException e) {
                        // ignore, skip this field
                    }
                }
            }
        }
    }

    /**
     * Each array element goes through the same field-name substitution as getString.
     */
    public String[] getStringArray(String key) {
        JsonArray jsonArray = currentTestData.get(key).getAsJsonArray();
        List<String> strings = new ArrayList<>();
        for (JsonElement jsonElement : jsonArray) {
            strings.add(getStringValue(jsonElement));
        }
        return strings.toArray(new String[strings.size()]);
    }

    /**
     * A key absent from the test data gives null here, and getStringValue then throws
     * NullPointerException.
     */
    public String getString(String key) {
        JsonElement val = currentTestData.get(key);
        return getStringValue(val);
    }

    private String getStringValue(JsonElement val) {
        if (val.isJsonPrimitive() && val.getAsJsonPrimitive().isString()
                && otherDataSources.containsKey(val.getAsString())) {
            return otherDataSources.get(val.getAsString()).toString();
        } else {
            return val.getAsString();
        }
    }

    /**
     * Returns the raw JSON with no substitution, so a string comes back quoted: "abc" becomes
     * "\"abc\"".
     */
    public String getStringAsIs(String key) {
        JsonElement val = currentTestData.get(key);
        return gson.toJson(val);
    }

    public Boolean getBoolean(String key) {
        // True only for "true" in any letter case. Anything else, including a substituted value,
        // is false.
        return Boolean.parseBoolean(getString(key));
    }

    public int getInteger(String key) {
        // Text that does not parse as an int gives 0 rather than an exception.
        return NumberUtils.toInt(getString(key));
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Object> getOtherDataSources() {
        return otherDataSources;
    }

    public Map<String, JsonElement> getCurrentTestData() {
        return currentTestData;
    }

    /**
     * Keys are sorted so the output is stable, for example a=1, b="x". Values print in their JSON
     * form.
     */
    @Override
    public String toString() {
        StringBuilder variableAggregator = new StringBuilder();
        ArrayList<String> sortedKeys = new ArrayList<>();
        sortedKeys.addAll(currentTestData.keySet());
        Collections.sort(sortedKeys);
        for (String key : sortedKeys) {
            variableAggregator.append(key);
            variableAggregator.append("=");
            variableAggregator.append(currentTestData.get(key));
            variableAggregator.append(", ");
        }
        // Strip the trailing separator, if any
        if (variableAggregator.length() >= 2) {
            variableAggregator.delete(variableAggregator.length() - 2, variableAggregator.length());
        }
        return variableAggregator.toString();
    }
}
