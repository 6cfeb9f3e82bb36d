// Stand-in for ShareSDK: a share target and the parameters it is given.
package cn.sharesdk.framework;

public abstract class Platform {
	public abstract String getName();

	public static class ShareParams {
		private String imagePath;

		public void setImagePath(String path) {
			imagePath = path;
		}
	}
}
