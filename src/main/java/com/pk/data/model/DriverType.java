/*
 * One driver description, plus a list wrapper for decoding a collection of them.
 */
package com.pk.data.model;

import java.util.List;

public class DriverType {

    public String driverDescription;

    public class DriverTypeList {
        public List<DriverType> driverTypes;
    }
}
