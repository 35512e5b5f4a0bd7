package com.dalladex.GirlWeddingDresses;

import androidx.databinding.BindingBuildInfo;

/**
 * This class is annotated with {@link androidx.databinding.BindingBuildInfo}. The annotation processor
 * should process this class and inject the proper implementation of {@link androidx.databinding.DataBinderMapper}.
 */
@BindingBuildInfo public class DataBindingTriggerClass {
    // Intentionally empty
}
