package com.cytelix.piaoquanvideoplus.bean

/** Temporary OSS credentials and where to upload: an OssStsToken whose object name is left empty. */
typealias OssToken = OssStsToken
