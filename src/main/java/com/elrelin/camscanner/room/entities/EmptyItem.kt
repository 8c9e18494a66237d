package com.elrelin.camscanner.room.entities

/** Empty cell that pads a grid row. */
class EmptyItem : AbstractScanItem()
