package org.jetbrains.compose.swing.components.layout
