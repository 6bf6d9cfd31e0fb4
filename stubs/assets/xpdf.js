/*
 * Stand-in for xpdf.js, the third-party JavaScript PDF writer the pre-KitKat export page loads
 * (file:///android_asset/xpdf.js); the original is not to be had. Written from its one caller,
 * DiagramRenderer.renderTo (and assets/urlwatermark.js): a one-page PDF whose content stream is
 * built from the calls below. asString() returns the whole file as a string of chars 0..255.
 * The page has one font, /F1 (Helvetica-Oblique, a standard font), for the watermark text.
 */
var XPDF = {};

XPDF.PDFWriter = function(width, height) {
	this.width = width;
	this.height = height;
	this.content = '';
	this.x = 0;
	this.y = 0;
};

XPDF.PDFWriter.prototype.num = function(v) {
	var s = Number(v).toFixed(3).replace(/\.?0+$/, '');
	return (s === '-0') ? '0' : s;
};

XPDF.PDFWriter.prototype.addRawContent = function(s) {
	this.content += s;
};

XPDF.PDFWriter.prototype.moveTo = function(x, y) {
	this.content += this.num(x) + ' ' + this.num(y) + ' m\n';
	this.x = x;
	this.y = y;
};

XPDF.PDFWriter.prototype.lineTo = function(x, y) {
	this.content += this.num(x) + ' ' + this.num(y) + ' l\n';
	this.x = x;
	this.y = y;
};

XPDF.PDFWriter.prototype.curveTo = function(x1, y1, x2, y2, x3, y3) {
	this.content += this.num(x1) + ' ' + this.num(y1) + ' ' + this.num(x2) + ' ' + this.num(y2) + ' '
		+ this.num(x3) + ' ' + this.num(y3) + ' c\n';
	this.x = x3;
	this.y = y3;
};

// the quadratic curve from the current point, as the cubic with the same shape
XPDF.PDFWriter.prototype.quadraticCurveTo = function(cx, cy, x, y) {
	this.curveTo(this.x + 2 * (cx - this.x) / 3, this.y + 2 * (cy - this.y) / 3,
		x + 2 * (cx - x) / 3, y + 2 * (cy - y) / 3, x, y);
};

XPDF.PDFWriter.prototype.closeAsStroke = function() {
	this.content += 'S\n';
};

XPDF.PDFWriter.prototype.closeAsFill = function() {
	this.content += 'f\n';
};

XPDF.PDFWriter.prototype.asString = function() {
	var objects = [
		'<< /Type /Catalog /Pages 2 0 R >>',
		'<< /Type /Pages /Kids [3 0 R] /Count 1 >>',
		'<< /Type /Page /Parent 2 0 R /MediaBox [0 0 ' + this.width + ' ' + this.height + ']'
			+ ' /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>',
		'<< /Length ' + this.content.length + ' >>\nstream\n' + this.content + '\nendstream',
		'<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica-Oblique /Encoding /WinAnsiEncoding >>'
	];
	var out = '%PDF-1.4\n';
	var offsets = [];
	for (var i = 0; i < objects.length; i++) {
		offsets.push(out.length);
		out += (i + 1) + ' 0 obj\n' + objects[i] + '\nendobj\n';
	}
	var xref = out.length;
	out += 'xref\n0 ' + (objects.length + 1) + '\n0000000000 65535 f \n';
	for (var j = 0; j < offsets.length; j++) {
		out += ('000000000' + offsets[j]).slice(-10) + ' 00000 n \n';
	}
	out += 'trailer\n<< /Size ' + (objects.length + 1) + ' /Root 1 0 R >>\nstartxref\n' + xref + '\n%%EOF\n';
	return out;
};
