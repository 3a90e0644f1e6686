package com.melvoria

/** The transfer screen under the name QrCodeActivity starts it by. */
typealias TransferActivity = TransferProgressActivity
