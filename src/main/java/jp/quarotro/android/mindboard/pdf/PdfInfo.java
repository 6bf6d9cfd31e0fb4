/*
 * Immutable holder of a host name, port and request base path, all fixed by the package-private
 * constructor.
 */
package jp.quarotro.android.mindboard.pdf;

/**
 * PDFレンダリングサーバーの接続先（ホスト名、ポート、リクエストの基底パス）。
 */
class PdfInfo {

	private final String hostname;

	private final int port;

	private final String requestBasePath;

	PdfInfo(String hostname, int port, String requestBasePath) {
		this.hostname = hostname;
		this.port = port;
		this.requestBasePath = requestBasePath;
	}

}
