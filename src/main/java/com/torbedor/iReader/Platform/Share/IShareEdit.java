package com.torbedor.iReader.Platform.Share;

/** Result of the note editor (UIShareEdit). */
public interface IShareEdit {
	/**
	 * @param remark the edited remark
	 * @param summary the marked text the remark belongs to
	 */
	void onEdit(String remark, String summary);
}
