/*
 * Declares nothing; all five model classes here implement it raw.
 */
package com.app.WonderfullWall.Model;

public interface IModel<T> {
}
