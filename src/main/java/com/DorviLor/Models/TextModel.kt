package com.DorviLor.Models

/** One cell of the display list; isSelected marks a cell with at least one lit dot. */
class TextModel(val number: Int, var isSelected: Boolean)
