/*
 * Base for serializable entities whose value and table methods throw UnsupportedOperationException
 * until a subclass overrides them.
 */
package com.solnolor.quickshopping.entity;

import android.content.ContentValues;

import java.io.Serializable;

public abstract class BaseEntity implements Serializable
{
    /**
     * Changing this id makes instances serialized under the old id fail to deserialize.
     */
    private static final long serialVersionUID = 6000213392940512651L;

    public ContentValues toValues()
    {
        throw new UnsupportedOperationException();
    }

    public String createTable()
    {
        throw new UnsupportedOperationException();
    }

    public String updateTable()
    {
        throw new UnsupportedOperationException();
    }
}
