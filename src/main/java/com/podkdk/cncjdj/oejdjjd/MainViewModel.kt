package com.podkdk.cncjdj.oejdjjd

import androidx.lifecycle.ViewModel
import app.data.repository.MainRepository

/**
 * The main screen's view model; the tabs make their calls themselves, so it holds only its repository.
 */
class MainViewModel(private val repository: MainRepository) : ViewModel()
