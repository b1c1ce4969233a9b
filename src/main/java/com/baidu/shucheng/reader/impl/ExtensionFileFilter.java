/*
 * Accepts a file when its name, lowercased in the default locale, ends with any of the given
 * extensions. The extensions are not lowercased, so only lowercase ones can match, and an empty
 * array rejects every file.
 */
package com.baidu.shucheng.reader.impl;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

class ExtensionFileFilter
  implements FileFilter
{
  final ImageInformation information;
  final String[] extensions;

  ExtensionFileFilter(ImageInformation information, String[] extensions)
  {
    this.information = information;
    this.extensions = extensions;
  }

  @Override
  public boolean accept(File file) {
    boolean matches = false;

    for (String extension : this.extensions) {
      if (file.getName().toLowerCase(Locale.getDefault()).endsWith(extension)) {
        matches = true;
        break;
      }
    }

    return matches;
  }
}
