/*
 * Model with no fields of its own; all of its data comes from Base.
 */
package net.talsario.cesuo.model;

public class Duwu extends Base{
}
