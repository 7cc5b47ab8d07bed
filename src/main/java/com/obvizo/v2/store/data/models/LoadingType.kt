package com.obvizo.v2.store.data.models

/** PROGRESS: a progress view in the screen; PROGRESS_DIALOG: a dialog with the message. */
enum class LoadingType { PROGRESS, PROGRESS_DIALOG }
