/*
 * A Zhibo model with one extra string field, hasUpadte, and its accessors.
 */
package net.talsario.cesuo.model;

public class Zaizhui extends Zhibo {
	private String hasUpadte;

	public String getHasUpadte() {
		return hasUpadte;
	}

	public void setHasUpadte(String hasUpadte) {
		this.hasUpadte = hasUpadte;
	}
}
