package com.pk.feature.authentication
