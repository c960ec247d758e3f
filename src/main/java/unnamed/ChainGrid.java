/*
 * Lays out child widgets as a helper in one of three modes, chosen by layoutType. Child sizes come
 * from each child's matchDefault mode, and any remeasuring goes through a measurer taken from the
 * parent container and cached here. addToSolver either lets the WidgetRow helpers create
 * constraints, or, in grid mode, chains column heads horizontally and row heads vertically, then
 * pins every cell to its column head and its row head.
 */
package unnamed;

import java.util.ArrayList;

public final class ChainGrid extends HelperWidget {
   /**
    * A request object reused by every setChildBounds call, so each call overwrites the previous
    * values.
    */
   public MeasureRequest measurer;
   /**
    * Null until the first measurement, when it is copied from the parent container's measurer.
    */
   public WidgetMeasurer cachedSolver;
   public int horizontalPadding;
   public int verticalPadding;
   public int horizontalSpacing;
   public int verticalSpacing;
   public float horizontalBias;
   public float verticalBias;
   public int horizontalWeight;
   public int verticalWeight;
   public int horizontalSpan;
   public int verticalSpan;
   public int horizontalMargin;
   public int verticalMargin;
   /**
    * Selects how addToSolver builds constraints: 0 uses only the first helper, 1 and 3 use all
    * helpers, 2 builds the grid, and any other value adds nothing.
    */
   public int layoutType;
   /**
    * A value of 1 places cells column by column; any other value places them row by row.
    */
   public int fillOrder;
   public int firstHorizontalStyle;
   public int firstVerticalStyle;
   /**
    * WidgetRow helpers, read by index in addToSolver.
    */
   public ArrayList helpers;
   public int groupSize;
   public int cellCount;
   /**
    * Index 0 holds the column count and index 1 the row count for grid mode.
    */
   public int[] chainCounts;
   /**
    * Row heads, one per row, chained top to bottom.
    */
   public LayoutWidget[] verticalChains;
   /**
    * Column heads, one per column, chained left to right.
    */
   public LayoutWidget[] horizontalChains;
   /**
    * Grid cells in fill order; addToSolver derives each index from a column and a row.
    */
   public LayoutWidget[] cells;
   public int leftMargin;
   public int rightMargin;
   public int topMargin;
   public int bottomMargin;
   public int startMargin;
   public int endMargin;
   public float horizontalAlignment;
   public float verticalAlignment;
   public float lastHorizontalAlignment;
   public float lastVerticalAlignment;
   /**
    * Cleared at the end of every addToSolver call, including unknown layout types and the early
    * grid exit.
    */
   public boolean dirty;

   @Override
   public final void invalidateChildren() {
      // Only the first widgetsCount slots are visited, and null slots are skipped.
      int count = widgetsCount;

      for(int index = 0; index < count; ++index) {
         LayoutWidget child = widgets[index];
         if (child != null) {
            child.measureRequested = true;
         }
      }

   }

   /**
    * Returns the height a child takes here, and 0 for a null child. The matchDefaultHeight mode
    * matters only when the vertical behavior is 3: mode 0 gives 0, mode 2 a percentage of
    * parentHeight, mode 1 the current height, and mode 3 a value derived from the width and
    * dimensionRatio. Every other case returns the current height.
    */
   public final int getChildHeight(LayoutWidget child, int parentHeight) {
      int childHeight = 0;

      if (child == null) {
         return childHeight;
      } else {
         if(child.dimensionBehaviors[1] == 3) {
            if(child.matchDefaultHeight == 0) {
               return childHeight;
            }

            if(child.matchDefaultHeight == 2) {
               // Example: 0.25 of a parentHeight of 400 gives 100. Only a change from the current
               // height triggers a remeasure, which keeps the width and horizontal behavior and
               // uses vertical behavior 1.
               childHeight = (int)(child.matchPercentHeight * parentHeight);
               if(childHeight != child.getHeight()) {
                  child.measured = true;
                  setChildBounds(child.dimensionBehaviors[0], child.getWidth(), 1, childHeight, child);
               }

               return childHeight;
            }

            if(child.matchDefaultHeight == 1) {
               return child.getHeight();
            }

            if(child.matchDefaultHeight == 3) {
               // Rounds half up. For example, width 101 and ratio 0.5 give (int)(50.5 + 0.5) = 51.
               return (int)((float)child.getWidth() * child.dimensionRatio + 0.5F);
            }
         }

         return child.getHeight();
      }
   }

   /**
    * The horizontal mirror of getChildHeight: it uses the behavior at index 0, matchDefaultWidth
    * and matchPercentWidth.
    */
   public final int getChildWidth(LayoutWidget child, int parentWidth) {
      int childWidth = 0;

      if (child == null) {
         return childWidth;
      } else {
         if(child.dimensionBehaviors[0] == 3) {
            if(child.matchDefaultWidth == 0) {
               return childWidth;
            }

            if(child.matchDefaultWidth == 2) {
               childWidth = (int)(child.matchPercentWidth * parentWidth);
               if(childWidth != child.getWidth()) {
                  child.measured = true;
                  // The remeasure keeps the height and vertical behavior and sets horizontal
                  // behavior 1.
                  setChildBounds(1, childWidth, child.dimensionBehaviors[1], child.getHeight(), child);
               }

               return childWidth;
            }

            if(child.matchDefaultWidth == 1) {
               return child.getWidth();
            }

            if(child.matchDefaultWidth == 3) {
               // Width is derived from the height times dimensionRatio, with the same half-up
               // rounding.
               return (int)((float)child.getHeight() * child.dimensionRatio + 0.5F);
            }
         }

         return child.getWidth();
      }
   }

   /**
    * Measures a child through the solver with the given behaviors and sizes. It then copies the
    * measured width, height, baseline flag and baseline distance from the shared params back into
    * the child.
    */
   public final void setChildBounds(int horizontalBehavior, int width, int verticalBehavior, int height, LayoutWidget child) {
      MeasureRequest params = this.measurer;
      WidgetMeasurer solver;

      // Take the measurer from the parent container when none is cached yet.
      while (true) {
         solver = this.cachedSolver;
         if (solver != null) {
            break;
         }

         LayoutWidget parent = this.parent;
         if (parent == null) {
            break;
         }

         // The cast expects the parent to be a WidgetContainer. The next loop pass checks the
         // newly cached value.
         this.cachedSolver = ((WidgetContainer)parent).measurer;
      }

      params.horizontalBehavior = horizontalBehavior;
      params.verticalBehavior = verticalBehavior;
      params.width = width;
      params.height = height;
      // Results come back through the fields of params, not through a return value.
      solver.measure(child, params);
      child.setWidth(params.measuredWidth);
      child.setHeight(params.measuredHeight);
      child.hasBaseline = params.measuredHasBaseline;
      child.setBaselineDistance(params.measuredBaseline);
   }

   /**
    * Adds this helper's constraints after the base class has added its own. Direction comes from
    * the parent container's rtl flag and is false when there is no parent.
    */
   @Override
   public final void addToSolver(ConstraintSystem layout, boolean optimizer) {
      ArrayList helpers = this.helpers;
      super.addToSolver(layout, optimizer);
      boolean isRtl = this.parent != null && ((WidgetContainer)this.parent).rtl;
      switch (layoutType) {
         case 0:
            if (helpers.size() > 0) {
               ((WidgetRow) helpers.get(0)).createConstraints(0, isRtl, true);
            }
            break;
         case 1:
         case 3:
            // Each row gets its index and a last-row flag. For example, 3 rows get the flags
            // false, false, true.
            int wrap = helpers.size();

            for(int w = 0; w < wrap; ++w) {
               ((WidgetRow) helpers.get(w)).createConstraints(w, isRtl, w == wrap - 1);
            }
            break;
         case 2:
            // Grid mode needs all three arrays; if any of them is null, no grid constraints are
            // added.
            if (chainCounts == null || horizontalChains == null || verticalChains == null) {
               break;
            }

            // Drops every cell's existing anchors before the new connections are made.
            for(int key = 0; key < cellCount; ++key) {
               LayoutWidget widget = cells[key];
               widget.resetAnchors();
            }

            wrap = this.chainCounts[0];
            int rowCount = this.chainCounts[1];
            float horizontalBias = this.horizontalBias;
            LayoutWidget child = null;

            int i;
            LayoutWidget verticalChainFirst;
            // Chains the column heads. The first head is pinned to this widget's left with
            // startMargin and carries the chain style and bias, the last is pinned to the right
            // with endMargin, and each other head is linked both ways to the previous visible
            // head. Heads with visibility 8 are skipped, so the chain links across them.
            for(i = 0; i < wrap; ++i) {
               int childLeft;
               // In RTL the heads are visited from the last column, so a wrap of 3 visits 2, 1, 0,
               // and the bias is mirrored: 0.3 becomes 0.7.
               if (isRtl) {
                  childLeft = wrap - i - 1;
                  horizontalBias = 1.0F - this.horizontalBias;
               } else {
                  childLeft = i;
               }

               verticalChainFirst = horizontalChains[childLeft];
               if (verticalChainFirst != null) {
                  Anchor row = verticalChainFirst.leftAnchor;
                  if (verticalChainFirst.visibility != 8) {
                     if (i == 0) {
                        verticalChainFirst.connect(row, this.leftAnchor, startMargin);
                        verticalChainFirst.horizontalChainStyle = firstHorizontalStyle;
                        verticalChainFirst.horizontalBiasPercent = horizontalBias;
                     }

                     if (i == wrap - 1) {
                        verticalChainFirst.connect(verticalChainFirst.rightAnchor, this.rightAnchor, endMargin);
                     }

                     if (i > 0 && child != null) {
                        verticalChainFirst.connect(row, child.rightAnchor, horizontalMargin);
                        child.connect(child.rightAnchor, row, 0);
                     }

                     child = verticalChainFirst;
                  }
               }
            }

            // Rows are chained the same way from top to bottom with topMargin, bottomMargin and
            // verticalMargin. The vertical bias is not mirrored.
            for(i = 0; i < rowCount; ++i) {
               verticalChainFirst = verticalChains[i];
               if (verticalChainFirst != null) {
                  Anchor rowTop = verticalChainFirst.topAnchor;
                  if (verticalChainFirst.visibility != 8) {
                     if (i == 0) {
                        verticalChainFirst.connect(rowTop, this.topAnchor, topMargin);
                        verticalChainFirst.verticalChainStyle = firstVerticalStyle;
                        verticalChainFirst.verticalBiasPercent = verticalBias;
                     }

                     if (i == rowCount - 1) {
                        verticalChainFirst.connect(verticalChainFirst.bottomAnchor, this.bottomAnchor, bottomMargin);
                     }

                     if (i > 0 && child != null) {
                        verticalChainFirst.connect(rowTop, child.bottomAnchor, verticalMargin);
                        child.connect(child.bottomAnchor, rowTop, 0);
                     }

                     child = verticalChainFirst;
                  }
               }
            }

            int j;
            LayoutWidget cell;
            // Pins each visible cell to its column head's left and right and to its row head's top
            // and bottom, skipping a pair when the cell is that head itself.
            for(i = 0; i < wrap; ++i) {
               for(j = 0; j < rowCount; ++j) {
                  // Row-by-row order: with 3 columns, column 1 of row 2 is cell 2*3+1 = 7. With
                  // fillOrder 1 it is 1*rowCount+2 instead.
                  int index = j * wrap + i;
                  if (fillOrder == 1) {
                     index = i * rowCount + j;
                  }

                  // Indexes past the end of cells are skipped, so a partly filled last row or
                  // column is allowed.
                  if (index < cells.length) {
                     if ((cell = cells[index]) != null && cell.visibility != 8) {
                        LayoutWidget topLeft = horizontalChains[i];
                        LayoutWidget chainLeft = verticalChains[j];
                        if (cell != topLeft) {
                           cell.connect(cell.leftAnchor, topLeft.leftAnchor, 0);
                           cell.connect(cell.rightAnchor, topLeft.rightAnchor, 0);
                        }

                        if (cell != chainLeft) {
                           cell.connect(cell.topAnchor, chainLeft.topAnchor, 0);
                           cell.connect(cell.bottomAnchor, chainLeft.bottomAnchor, 0);
                        }
                     }
                  }
               }
            }
      }

      this.dirty = false;
   }
}
