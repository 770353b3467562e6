/*
 * Shared part of the visualisation pages. The Java side drives a page through the global "chart"
 * object (ChartCommands builds the calls) and the page answers through window.java (JavaBridge).
 * Each page calls createChart with its own draw function.
 */
var chart;

/** Colours arrive as packed 0xRRGGBB integers. */
function colour(value) {
  return '#' + ('000000' + ((value >>> 0) & 0xffffff).toString(16)).slice(-6);
}

function callJava(name, value) {
  if (window.java) {
    window.java[name](value);
  }
}

/** Settings the Java side may change one at a time; each is a field of the configuration. */
var SETTINGS = ['textSizePx', 'expandToLevel', 'backgroundColour', 'textColour', 'linkColour',
  'font', 'fontWeight', 'fontStyle', 'showNonIndexable', 'useLeafNodeColour', 'nodeColour',
  'leafNodeColour', 'nonIndexableNodeColour', 'collapsedNodeColour', 'levelWidth', 'orientation',
  'nodeSize', 'lineDistance', 'nodeSeparation', 'nodeOverlap', 'textDisplayDepth', 'scaleItem',
  'angleCount', 'angleFrom', 'angleTo', 'fontScale', 'fontSizeMin', 'fontSizeMax', 'fadeOut',
  'colourMode', 'colourScale', 'userColour'];

/**
 * draw(svg, data, config, width, height, visDataType) renders the data into the emptied svg and
 * returns the name of the node that is shown at the root, or '' when there is none.
 */
function createChart(draw) {
  var config = {};
  var data = null;
  var configEnabled = true;
  var visDataType = 'CRAWL_MAP';
  var svg = d3.select('body').append('svg');
  var message = d3.select('body').append('div').attr('class', 'message');

  function render() {
    hideNodeMenu();
    svg.selectAll('*').remove();
    var width = window.innerWidth;
    var height = window.innerHeight;
    document.body.style.backgroundColor = colour(config.backgroundColour);
    svg.attr('width', width).attr('height', height)
        .style('background-color', colour(config.backgroundColour));
    return data ? draw(svg, data, config, width, height, visDataType) : '';
  }

  chart = {
    run: function (newData) {
      if (newData !== undefined) {
        data = newData;
      }
      message.text('');
      callJava('jsToJavaVisLoaded', render());
    },
    redraw: function () {
      render();
    },
    clear: function (text) {
      data = null;
      render();
      message.text(text);
    },
    configuration: function (newConfig) {
      config = newConfig;
    },
    enableConfig: function (enabled) {
      configEnabled = enabled;
    },
    visDataType: function (type) {
      visDataType = type;
    },
    save: function () {
      callJava('jsToJavaSaveSvg', new XMLSerializer().serializeToString(svg.node()));
    }
  };
  SETTINGS.forEach(function (name) {
    chart[name] = function (value) {
      config[name] = value;
      if (configEnabled && data) {
        render();
      }
    };
  });
  window.addEventListener('resize', render);
  document.addEventListener('click', hideNodeMenu);
}

/** The URL the Java side knows a node's page by, or undefined for a folder without a page. */
function nodeUrl(node) {
  return node.data.encoded_url;
}

/** Font settings shared by the tree pages. */
function applyFont(selection, config) {
  return selection
      .attr('font-family', config.font)
      .attr('font-weight', config.fontWeight)
      .attr('font-style', config.fontStyle)
      .attr('font-size', config.textSizePx + 'px')
      .attr('fill', colour(config.textColour));
}

/**
 * Colour of a tree node: non-indexable, truncated and collapsed nodes have their own colours, and
 * leaves may have one.
 */
function nodeFill(node, config) {
  var data = node.data;
  if (data.nonIndexableReason && config.showNonIndexable) {
    return colour(config.nonIndexableNodeColour);
  } else if (data.has_truncated_children) {
    return colour(config.truncatedNodeColour);
  } else if (node._children) {
    return colour(config.collapsedNodeColour);
  } else if (!node.children && config.useLeafNodeColour) {
    return colour(config.leafNodeColour);
  }
  return colour(config.nodeColour);
}

function nodeTooltip(node) {
  var data = node.data;
  var lines = [data.display_url || data.node_name];
  if (data.page_title) {
    lines.push('Title: ' + data.page_title);
  }
  if (data.response_code !== undefined) {
    lines.push('Status code: ' + data.response_code);
  }
  if (data.crawl_depth !== undefined) {
    lines.push('Crawl depth: ' + data.crawl_depth);
  }
  if (data.unique_inlinks !== undefined) {
    lines.push('Unique inlinks: ' + data.unique_inlinks);
  }
  if (data.nonIndexableReason) {
    lines.push('Non-indexable: ' + data.nonIndexableReason);
  }
  return lines.join('\n');
}

/**
 * Builds the node hierarchy; empty child lists count as leaves. Nodes deeper than expandToLevel
 * start collapsed.
 */
function buildHierarchy(data, expandToLevel) {
  var root = d3.hierarchy(data, function (d) {
    return d.children && d.children.length ? d.children : null;
  });
  var id = 0;
  root.each(function (node) {
    node.id = ++id;
    if (node.children && node.depth >= expandToLevel) {
      node._children = node.children;
      node.children = null;
    }
  });
  return root;
}

function toggleNode(node) {
  if (node.children) {
    node._children = node.children;
    node.children = null;
  } else if (node._children) {
    node.children = node._children;
    node._children = null;
  }
}

/** Right-click menu of a node that has a page: focus on it, copy its URL or open it. */
function showNodeMenu(event, node) {
  event.preventDefault();
  hideNodeMenu();
  var url = nodeUrl(node);
  if (!url) {
    return;
  }
  var menu = d3.select('body').append('div').attr('class', 'node-menu')
      .style('left', event.pageX + 'px').style('top', event.pageY + 'px');
  [['Focus Here', 'jsToJavaNodeFocus'], ['Copy URL', 'jsToJavaNodeCopy'], ['Open in Browser', 'jsToJavaOpenInBrowser']]
      .forEach(function (item) {
        menu.append('div').attr('class', 'node-menu-item').text(item[0])
            .on('click', function () {
              hideNodeMenu();
              callJava(item[1], url);
            });
      });
}

function hideNodeMenu() {
  d3.selectAll('.node-menu').remove();
}
