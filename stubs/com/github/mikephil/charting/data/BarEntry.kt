// A small replacement for MPAndroidChart's BarEntry, written for this project: one bar at x with height y.
package com.github.mikephil.charting.data

class BarEntry(var x: Float, var y: Float)
