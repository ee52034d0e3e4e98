package app.lazylist;

public class ThemeItem2 {
	public ThemeItem2(String name, String imageurl, String zipfileurl) {
	}

}
