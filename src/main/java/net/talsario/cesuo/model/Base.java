package net.talsario.cesuo.model;

import java.io.Serializable;

// 内容基类（读物、直播、在追）
public class Base implements Serializable {
	private String id;
	private String title;
	private String description;
	private String thumb;
	private String hits;
	private String updatetime;
	private int comment_count;
	private int zan_count;
	private int duan_count;
	private int zhui_count;
	private String copyfrom;
	private String category;
	private String catename;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public int getZan_count() {
		return zan_count;
	}

	public void setZan_count(int zan_count) {
		this.zan_count = zan_count;
	}

	public int getDuan_count() {
		return duan_count;
	}

	public void setDuan_count(int duan_count) {
		this.duan_count = duan_count;
	}

	public int getZhui_count() {
		return zhui_count;
	}

	public void setZhui_count(int zhui_count) {
		this.zhui_count = zhui_count;
	}

	public String getCopyfrom() {
		return copyfrom;
	}

	public void setCopyfrom(String copyfrom) {
		this.copyfrom = copyfrom;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCatename() {
		return catename;
	}

	public void setCatename(String catename) {
		this.catename = catename;
	}
}
