/* 無料版の透かし：ページ左上にURLを書く（PDFの座標、原点は左下） */
mPDFWriter.addRawContent('q\n0.5 g\nBT\n/F1 24 Tf\n10 561 Td\n(IdeaSheet http://www.ideasheet.example/) Tj\nET\nQ\n');
