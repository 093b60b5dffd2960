package com.DorviLor.Models

/** A saved pattern: its id numbers its key "saved_pattern_list<id>", type is "16x2" or "20x4". */
class SavedPatternModel(
    val id: Int,
    val patternName: String,
    val type: String,
    val colsModel: ArrayList<ColsModel>
)
