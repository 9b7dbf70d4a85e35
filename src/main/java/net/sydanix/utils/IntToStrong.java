/*
 * Turns a stored text size into a dialog position.
 */
package net.sydanix.utils;

//字号转为字号对话框{大,中,小}中的序号
public class IntToStrong {

	public int text_size_to_order(int text_size) {
		// 24 gives 0, 16 gives 2, and any other size gives 1.
		switch (text_size) {
		case 24:
			return 0;
		case 16:
			return 2;
		default:
			return 1;
		}
	}
}
