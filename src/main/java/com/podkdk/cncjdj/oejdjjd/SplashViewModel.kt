package com.podkdk.cncjdj.oejdjjd

import androidx.lifecycle.ViewModel
import app.data.repository.SplashRepository

/**
 * The splash screen's view model; the splash makes its calls itself, so it holds only its repository.
 */
class SplashViewModel(private val repository: SplashRepository) : ViewModel()
