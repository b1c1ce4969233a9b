package com.baidu.shucheng.reader.impl;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

class ExtensionFileFilter
  implements FileFilter
{
  final ImageInformation information;
  final String[] extensions;

  ExtensionFileFilter(ImageInformation paramImageInformation, String[] paramArrayOfString)
  {
    this.information = paramImageInformation;
    this.extensions = paramArrayOfString;
  }

  /**
   * Lower-cases the name with the default locale before the suffix test, so extensions must be
   * lower case: "Photo.JPG" matches ".jpg".
   */
  @Override
  public boolean accept(File paramFile) {
    boolean b = false;

    for (String str : this.extensions) {
      if (paramFile.getName().toLowerCase(Locale.getDefault()).endsWith(str)) {
        b = true;
        break;
      }
    }

    return b;
  }
}
