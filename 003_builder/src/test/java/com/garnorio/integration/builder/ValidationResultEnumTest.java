package com.garnorio.integration.builder;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

public class ValidationResultEnumTest {
    @Test
    public void errorSortsBeforeWarn() {
        final List<ValidationResultEnum> sorted = Arrays.asList(new TreeSet<>(Arrays.asList(ValidationResultEnum.WARN, ValidationResultEnum.ERROR))
                .toArray(new ValidationResultEnum[0]));
        assertEquals(Arrays.asList(ValidationResultEnum.ERROR, ValidationResultEnum.WARN), sorted);
    }
}
