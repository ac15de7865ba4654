/*
 * Immutable value held in FaceConversionUtil's pages; id is 0 when getIdentifier found no drawable
 * for the name.
 */
package net.talsario.cesuo.util.face;

//一个表情:图片资源id和文字标记,如[微笑]
public class Face {
	private int id;
	private String character;

	public Face(int id, String character) {
		this.id = id;
		this.character = character;
	}

	public int getId() {
		return id;
	}

	public String getCharacter() {
		return character;
	}
}
