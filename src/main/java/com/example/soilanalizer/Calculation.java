package com.example.soilanalizer;

public class Calculation {
  // The Calculation class is empty!

}
